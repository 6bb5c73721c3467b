/*
 * Gson maps one selectable value of a Facet from JSON (its name, count, type code and link), and
 * the class adds a checked flag for selection state.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FacetItem implements Serializable {

    @SerializedName("quantity")
    @Expose
    private int Quantity;

    @SerializedName("name")
    @Expose
    private String Name;

    @SerializedName("Type")
    @Expose
    private int Type;

    @SerializedName("Link")
    @Expose
    private String Link;

    /**
     * Carries no Gson annotations and defaults to false. Because it is not transient, it is kept
     * when a FacetItem goes through Java serialization, so selections survive that round trip.
     */
    private boolean checked;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        this.Link = link;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int Quantity) {
        this.Quantity = Quantity;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
