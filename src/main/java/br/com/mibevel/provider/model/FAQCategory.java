package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Category of a FAQ entry.
 */
public class FAQCategory {
    @SerializedName("Name")
    private String Name;

    public String getName() {
        return Name;
    }
}
