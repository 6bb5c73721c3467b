package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Group of incident types; its name heads the group.
 */
public class IncidentTypeGroup {
    @SerializedName("LookupName")
    private String lookupName;

    public String getName() {
        return lookupName;
    }
}
