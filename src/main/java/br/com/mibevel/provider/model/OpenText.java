/*
 * Holds a value together with an id and a code, read by Gson from the id, Value and Code JSON
 * keys, with plain getters and setters.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpenText {

    @Expose @SerializedName("id") private String Id;
    @Expose @SerializedName("Value") private String Value;
    @Expose @SerializedName("Code") private String Code;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

}
