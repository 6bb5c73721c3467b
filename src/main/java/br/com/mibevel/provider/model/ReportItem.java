/*
 * Gson fills id and Name from the reply; parentDisplay is local and lets the item be grouped under
 * a header in a GroupedListItem list.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Type of a customer service report.
 */
public class ReportItem implements GroupedListItem {
    @SerializedName("id")
    private int id;
    @SerializedName("Name")
    private String Name;

    /**
     * Stays null until setParentDisplay is called; items with equal values share one header.
     */
    private String parentDisplay;

    public int getId() {
        return id;
    }

    public String getName() {
        return Name;
    }

    @Override
    public String getDisplay() {
        // The shown text is the name itself.
        return Name;
    }

    @Override
    public String getParentDisplay() {
        return parentDisplay;
    }

    @Override
    public void setParentDisplay(String parentDisplay) {
        this.parentDisplay = parentDisplay;
    }
}
