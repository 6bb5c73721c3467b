/*
 * Wraps the list of menu sections read from the JSON key "sections"; Gson leaves the list null
 * when that key is absent.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomMenu {
    @Expose
    @SerializedName("sections")
    private List<CustomMenuSection> Sections;

    public List<CustomMenuSection> getSections() {
        return Sections;
    }

    public void setSections(List<CustomMenuSection> sections) {
        Sections = sections;
    }
}
