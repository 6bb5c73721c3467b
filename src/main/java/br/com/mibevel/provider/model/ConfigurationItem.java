/*
 * Carries one configuration entry as read from JSON, with its value kept as a raw Object whose
 * runtime type depends on the JSON. Gson yields a Double for any number, a Boolean, a String, or
 * maps and lists for nested JSON. Each typed ConfigurationItem variant takes one of these in its
 * copy constructor and converts the value there.
 */
package br.com.mibevel.provider.model;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.ConfigurationType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationItem {
    @Expose
    @SerializedName("id")
    private int Id;
    @Expose
    @SerializedName("keyId")
    private ConfigurationEnum KeyId;
    /**
     * Left untyped; DataType travels alongside, but nothing in this class checks that the two
     * agree.
     */
    @Expose
    @SerializedName("value")
    private Object Value;
    @Expose
    @SerializedName("description")
    private String Description;
    @Expose
    @SerializedName("ordenation")
    private int Ordenation;
    @Expose
    @SerializedName("dataType")
    private ConfigurationType DataType;


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public ConfigurationEnum getKeyId() {
        return KeyId;
    }

    public void setKeyId(ConfigurationEnum keyId) {
        KeyId = keyId;
    }

    public Object getValue() {
        return Value;
    }

    public void setValue(Object value) {
        Value = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getOrdenation() {
        return Ordenation;
    }

    public void setOrdenation(int ordenation) {
        Ordenation = ordenation;
    }

    public ConfigurationType getDataType() {
        return DataType;
    }

    public void setDataType(ConfigurationType dataType) {
        DataType = dataType;
    }
}
