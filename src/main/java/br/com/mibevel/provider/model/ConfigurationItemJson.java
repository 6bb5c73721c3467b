/*
 * Typed copy of a ConfigurationItem whose value stays an untyped Object, for entries that hold
 * nested JSON. Unlike the other variants, setValue does no conversion, so whatever Gson produced
 * for the value, such as a map or a list, is kept.
 */
package br.com.mibevel.provider.model;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.ConfigurationType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationItemJson {
    @Expose
    @SerializedName("id")
    private int Id;
    @Expose
    @SerializedName("keyId")
    private ConfigurationEnum KeyId;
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

    public ConfigurationItemJson() {
    }

    /**
     * Copies each field. The value is the same object reference as the source item's, so changing
     * a nested map or list through either item shows in both.
     */
    public ConfigurationItemJson(ConfigurationItem configuration) {
        setId(configuration.getId());
        setKeyId(configuration.getKeyId());
        setValue(configuration.getValue());
        setDescription(configuration.getDescription());
        setOrdenation(configuration.getOrdenation());
        setDataType(configuration.getDataType());
    }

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

    /**
     * Stores any object, null included, without checking its type.
     */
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
