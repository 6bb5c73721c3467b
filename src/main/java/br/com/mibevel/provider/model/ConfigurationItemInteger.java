/*
 * Typed copy of a ConfigurationItem whose value is an int. The copy constructor copies each field
 * and hands the raw value to setValue, which expects the Double that Gson produces for every JSON
 * number.
 */
package br.com.mibevel.provider.model;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.ConfigurationType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationItemInteger {
    @Expose
    @SerializedName("id")
    private int Id;
    @Expose
    @SerializedName("keyId")
    private ConfigurationEnum KeyId;
    @Expose
    @SerializedName("value")
    private int Value;
    @Expose
    @SerializedName("description")
    private String Description;
    @Expose
    @SerializedName("ordenation")
    private int Ordenation;
    @Expose
    @SerializedName("dataType")
    private ConfigurationType DataType;

    public ConfigurationItemInteger() {
    }

    /**
     * Copies field by field; a null configuration throws NullPointerException at the first getter
     * call.
     */
    public ConfigurationItemInteger(ConfigurationItem configuration) {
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

    public int getValue() {
        return Value;
    }

    /**
     * Only a Double is accepted. For example, 3.9 becomes 3 because intValue truncates toward
     * zero, and values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE. An Integer, a
     * String such as "5", or null throws inside the try and stores 0.
     */
    public void setValue(Object value) {
        try {
            Value = ((Double) value).intValue();
        } catch (Exception e) {
            Value = 0;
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
