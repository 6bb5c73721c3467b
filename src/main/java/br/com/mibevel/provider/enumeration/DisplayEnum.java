/*
 * Two display modes whose int value equals their Gson code, so JSON "0" or "1" and fromInt(0) or
 * fromInt(1) yield the same constants.
 */
package br.com.mibevel.provider.enumeration;

import com.google.gson.annotations.SerializedName;

public enum DisplayEnum {
    @SerializedName(value = "0") Grid(0),
    @SerializedName(value = "1") List(1);

    private int _value;

    DisplayEnum(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Linear scan over values(); any other input, such as 2, returns null.
     */
    public static DisplayEnum fromInt(int value) {
        for (DisplayEnum de : DisplayEnum.values()) {
            if (de.getValue() == value) {
                return de;
            }
        }

        return null;
    }
}
