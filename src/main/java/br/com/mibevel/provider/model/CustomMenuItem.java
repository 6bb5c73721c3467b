/*
 * Gson maps each field of a menu entry to the JSON key named in its @SerializedName, and compareTo
 * ranks entries by their order value so that a list of them can be sorted. Every field is a boxed
 * or object type, so a key missing from the JSON leaves its field null rather than zero.
 */
package br.com.mibevel.provider.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomMenuItem implements Comparable<CustomMenuItem> {

    /**
     * Kept apart from Order: compareTo reads only Order and never TabOrder.
     */
    @SerializedName("tabOrder")
    @Expose
    private Integer TabOrder;
    @SerializedName("order")
    @Expose
    private Integer Order;
    @SerializedName("name")
    @Expose
    private String Name;
    @SerializedName("icon")
    @Expose
    private String Icon;
    @SerializedName("redirect")
    @Expose
    private Redirect Redirect;

    public CustomMenuItem() {
    }

    /**
     * Sets only order, name and redirect, so TabOrder and Icon stay null until their setters run.
     */
    public CustomMenuItem(int order, String name, Redirect redirect) {
        this.Order = order;
        this.Name = name;
        this.Redirect = redirect;
    }

    public Integer getTabOrder() {
        return TabOrder;
    }

    public void setTabOrder(Integer tabOrder) {
        this.TabOrder = tabOrder;
    }

    public Integer getOrder() {
        return Order;
    }

    public void setOrder(Integer order) {
        this.Order = order;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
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

    @Override
    public int compareTo(@NonNull CustomMenuItem customMenuItem) {
        // Order is unboxed here, so a null Order on either side throws NullPointerException. Equal
        // orders compare as 0.
        return Integer.compare(this.Order, customMenuItem.getOrder());
    }
}
