/*
 * Holds one contact entry mapped from JSON: a value, a title, a description and two type fields.
 * Type is an int that defaults to 0, the same as ContactType.Phone, while TypeId is a boxed
 * Integer that stays null when the JSON omits it.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Contact {
    @Expose
    @SerializedName("value")
    private String Value;

    @Expose
    @SerializedName("type")
    private int Type;

    /**
     * Boxed, so a missing id can be told apart from 0; unboxing a null result throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("typeId")
    private Integer TypeId;

    @Expose
    @SerializedName("description")
    private String Description;

    @Expose
    @SerializedName("title")
    private String Title;

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public Integer getTypeId() {
        return TypeId;
    }

    public void setTypeId(Integer typeId) {
        TypeId = typeId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Int codes 0 to 3 for the Type field; nothing in this class rejects other values.
     */
    public static class ContactType {
        public static final int Phone = 0;
        public static final int Email = 1;
        public static final int Whatsapp = 2;
        public static final int Skype = 3;
    }
}
