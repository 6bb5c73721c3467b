/*
 * Shopping list types whose int value equals their Gson code, from 0 to 4.
 */
package br.com.mibevel.provider.enumeration;

import com.google.gson.annotations.SerializedName;

public enum ShoppingListEnum {
    @SerializedName(value = "0") None(0),
    @SerializedName(value = "1") Organomix(1),
    @SerializedName(value = "2") Wevo(2),
    @SerializedName(value = "3") Vtex(3),
    @SerializedName(value = "4") MIBEVEL(4);

    private int _value;

    ShoppingListEnum(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Unlike the other lookups, an unmatched value such as 7 returns None, not null. Gson reads
     * only the annotation, so it still yields null for an unknown JSON code.
     */
    public static ShoppingListEnum fromInt(int value) {
        for (ShoppingListEnum sle : ShoppingListEnum.values()) {
            if (sle.getValue() == value)
                return sle;
        }

        return ShoppingListEnum.None;
    }
}
