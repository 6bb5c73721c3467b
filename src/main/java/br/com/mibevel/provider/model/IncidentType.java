/*
 * An incident type shown in a grouped list under an IncidentTypeGroup parent, displayed by its
 * lookup name.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

public class IncidentType implements GroupedListItem {
    @SerializedName("id")
    private int id = 0;
    @SerializedName("LookupName")
    private String lookupName = "";

    /**
     * Not mapped from JSON; it is set by setParent and supplies getParentDisplay.
     */
    private IncidentTypeGroup parent = null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return lookupName;
    }

    public void setName(String lookupName) {
        this.lookupName = lookupName;
    }

    public IncidentTypeGroup getParent() {
        return parent;
    }

    public void setParent(IncidentTypeGroup parent) {
        this.parent = parent;
    }

    /**
     * Always throws, because the parent label comes only from the parent object.
     */
    @Override
    public void setParentDisplay(String parentDisplay) {
        throw new RuntimeException("Deve ser montado usando o pai correto");
    }

    @Override
    public String getParentDisplay() {
        if (parent == null)
            return null;

        return parent.getName();
    }

    @Override
    public String getDisplay() {
        return getName();
    }

    /**
     * Copies id and name but not parent, so the copy's getParentDisplay returns null until
     * setParent is called.
     */
    public IncidentType deepclone() {
        IncidentType t = new IncidentType();
        t.id = this.id;
        t.lookupName = this.lookupName;
        return t;
    }
}
