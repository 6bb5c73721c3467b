/*
 * Typed copy of a ConfigurationItem whose value is a boolean. The copy constructor takes every
 * field from the generic item and routes the raw value through setValue, which turns anything that
 * is not a Boolean into false.
 */
package br.com.mibevel.provider.model;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.ConfigurationType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationItemBoolean {
    @Expose
    @SerializedName("id")
    private int Id;
    @Expose
    @SerializedName("keyId")
    private ConfigurationEnum KeyId;
    @Expose
    @SerializedName("value")
    private boolean Value;
    @Expose
    @SerializedName("description")
    private String Description;
    @Expose
    @SerializedName("ordenation")
    private int Ordenation;
    @Expose
    @SerializedName("dataType")
    private ConfigurationType DataType;

    public ConfigurationItemBoolean() {
    }

    /**
     * Copies field by field; a null configuration throws NullPointerException at the first getter
     * call.
     */
    public ConfigurationItemBoolean(ConfigurationItem configuration) {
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

    public boolean getValue() {
        return Value;
    }

    /**
     * The cast unboxes a Boolean. A String such as "true" raises ClassCastException and a null
     * raises NullPointerException; both are caught and stored as false. When Gson deserializes
     * this class directly it writes the field by reflection and does not pass through here.
     */
    public void setValue(Object value) {
        try {
            Value = (boolean) value;
        } catch (Exception e) {
            Value = false;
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
