package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * An event on an element (e.g. a push received or opened) and who caused it: OwnerType 1 client
 * token, 3 device id.
 */
public class SetEvent {
    @SerializedName("ElementId")
    private String ElementId;
    @SerializedName("Type")
    private int Type;
    @SerializedName("Owner")
    private String Owner;
    @SerializedName("OwnerType")
    private int OwnerType;

    public void setElementId(String elementId) {
        ElementId = elementId;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public void setOwnerType(int ownerType) {
        OwnerType = ownerType;
    }
}
