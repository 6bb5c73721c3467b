/*
 * Gson maps a facet from JSON: its name, an int type code, whether several items can be chosen,
 * and its list of FacetItem entries. The nested Type class names the codes 0 through 12, but
 * nothing here checks that FacetType holds one of them. Both Facet and FacetItem are Serializable,
 * so a Facet and its items can go through Java serialization as one object.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Facet implements Serializable {

    @SerializedName("name")
    @Expose
    private String Name;
    /**
     * The JSON key Type is read into the field FacetType; compare it against the constants of the
     * nested Type class.
     */
    @SerializedName("Type")
    @Expose
    private int FacetType;
    @SerializedName("Multiselector")
    @Expose
    private boolean Multiselector;
    @SerializedName("FacetItems")
    @Expose
    private List<FacetItem> FacetItems;

    public Facet() {

    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getFacetType() {
        return FacetType;
    }

    public void setFacetType(int FacetType) {
        this.FacetType = FacetType;
    }

    public boolean isMultiselector() {
        return Multiselector;
    }

    public void setMultiselector(boolean Multiselector) {
        this.Multiselector = Multiselector;
    }

    public List<FacetItem> getFacetItems() {
        return FacetItems;
    }

    public void setFacetItems(List<FacetItem> FacetItems) {
        this.FacetItems = FacetItems;
    }

    public abstract static class Type {
        public static final int Default = 0;
        public static final int CategoryLevel1 = 1;
        public static final int CategoryLevel2 = 2;
        public static final int CategoryLevel3 = 3;
        public static final int CategoryLevel4 = 4;
        public static final int CategoryLevel5 = 5;
        public static final int CategoryLevel6 = 6;
        public static final int Brand = 7;
        public static final int Color = 8;
        public static final int Size = 9;
        public static final int Specification = 10;
        public static final int Category = 11;
        public static final int Evaluation = 12;
    }
}
