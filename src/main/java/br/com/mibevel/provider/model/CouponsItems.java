/*
 * Groups coupon entries under an id and a name, mapped from JSON with the entries under the key
 * "Cupones".
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponsItems {
    @Expose
    @SerializedName("id")
    private String Id;
    @Expose
    @SerializedName("name")
    private String Name;
    @Expose
    @SerializedName("Cupones")
    private List<CouponsItemsEntry> Cupones;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<CouponsItemsEntry> getCupones() {
        return Cupones;
    }

    public void setCupones(List<CouponsItemsEntry> cupones) {
        Cupones = cupones;
    }

    /**
     * Returns the name alone, so any code that renders this object as text shows the name; a null
     * name yields null.
     */
    @Override
    public String toString() {
        return Name;
    }
}
