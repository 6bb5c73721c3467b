package br.com.mibevel.provider.model;

/**
 * Item of a list shown in groups: items with the same parent display share one header.
 */
public interface GroupedListItem {
    String getDisplay();

    String getParentDisplay();

    void setParentDisplay(String parentDisplay);
}
