/*
 * Holds a key and value pair of strings that Gson maps to the keys key and value; it is made
 * parcelable by Parceler and also implements Serializable. Both fields start null.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class ReferenceId implements Serializable {

    @Expose
    @SerializedName("key")
    String Key;

    @Expose
    @SerializedName("value")
    String Value;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
