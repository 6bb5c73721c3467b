/*
 * Typed copy of a ConfigurationItem whose value is text. The copy constructor copies each field in
 * turn and sends the raw value through setValue, which keeps Strings and swaps any other type for
 * an empty string.
 */
package br.com.mibevel.provider.model;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.ConfigurationType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationItemString {
    @Expose
    @SerializedName("id")
    private int Id;
    @Expose
    @SerializedName("keyId")
    private ConfigurationEnum KeyId;
    @Expose
    @SerializedName("value")
    private String Value;
    @Expose
    @SerializedName("description")
    private String Description;
    @Expose
    @SerializedName("ordenation")
    private int Ordenation;
    @Expose
    @SerializedName("dataType")
    private ConfigurationType DataType;

    public ConfigurationItemString() {
    }

    /**
     * Copies field by field; a null configuration throws NullPointerException at the first getter
     * call.
     */
    public ConfigurationItemString(ConfigurationItem configuration) {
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

    public String getValue() {
        return Value;
    }

    /**
     * For example, a Double such as 2.0 fails the cast and becomes "", and a Boolean does the
     * same. Casting null to String succeeds, so a null value is stored as null and not as "".
     */
    public void setValue(Object value) {
        try {
            Value = (String) value;
        } catch (Exception e) {
            Value = "";
        }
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
