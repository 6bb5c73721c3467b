/*
 * Gson maps a menu section from JSON: a type code, a title, an icon, a redirect, an order value
 * and the list of CustomMenuItem entries under the items key. The nested CustomMenuSectionType
 * names two int codes, Root as 0 and Settings as 1, but nothing in this class checks that Type
 * holds one of them.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomMenuSection {

    @SerializedName("type")
    @Expose
    private Integer Type;
    @SerializedName("items")
    @Expose
    private List<CustomMenuItem> Items;
    @SerializedName("order")
    @Expose
    private Integer Order;
    @SerializedName("title")
    @Expose
    private String Title;
    @SerializedName("icon")
    @Expose
    private String Icon;
    @SerializedName("redirect")
    @Expose
    private Redirect Redirect;

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        this.Type = type;
    }

    /**
     * Returns the stored list itself, in the order it was received, so sorting it with
     * CustomMenuItem.compareTo reorders this section's own list.
     */
    public List<CustomMenuItem> getItems() {
        return Items;
    }

    public void setItems(List<CustomMenuItem> items) {
        this.Items = items;
    }

    public Integer getOrder() {
        return Order;
    }

    public void setOrder(Integer order) {
        this.Order = order;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }

    public Redirect getRedirect() {
        return Redirect;
    }

    public void setRedirect(Redirect redirect) {
        this.Redirect = redirect;
    }

    public static class CustomMenuSectionType {

        public static final int Root = 0;
        public static final int Settings = 1;
    }
}
