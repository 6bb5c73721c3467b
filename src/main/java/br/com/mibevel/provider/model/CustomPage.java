/*
 * Gson maps a content page from JSON: an id, title, body, type code, order and icon. The int
 * fields are primitives, so any of those keys missing from the JSON reads as 0 instead of null.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomPage {

    @SerializedName("id")
    @Expose
    private int Id;
    @SerializedName("title")
    @Expose
    private String Title;
    @SerializedName("body")
    @Expose
    private String Body;
    /**
     * The explicit 0 equals both the int default and the value named Menu in the nested Type
     * class, so a page read without a type key ends up with the Menu value.
     */
    @SerializedName("type")
    @Expose
    private int Type = 0;
    @SerializedName("order")
    @Expose
    private int Order;
    @SerializedName("icon")
    @Expose
    private String Icon;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public static abstract class Type {
        public static final int Menu = 0;
    }
}
