/*
 * Two-value enum whose int value matches its Gson code, so JSON "1" and fromInt(1) both give
 * Female.
 */
package br.com.mibevel.provider.enumeration;

import com.google.gson.annotations.SerializedName;

public enum Gender {
    @SerializedName(value = "0") Male(0),
    @SerializedName(value = "1") Female(1);

    private int _value;

    Gender(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Any value other than 0 or 1 returns null, so callers must check the result.
     */
    public static Gender fromInt(int value) {
        for (Gender gd : Gender.values()) {
            if (gd.getValue() == value) {
                return gd;
            }
        }

        return null;
    }
}
