/*
 * Holds a coupon code tied to a cart, with an amount and a flag that marks the amount as a
 * percentage. The JSON keys mix cases, "CartId" and "IsPercentual" against "code" and "value", so
 * they must match exactly as written.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Coupon {
    @Expose
    @SerializedName("CartId")
    private String CartId;
    @Expose
    @SerializedName("code")
    private String Code;
    /**
     * A float, so fractional amounts such as 12.5 keep their fraction.
     */
    @Expose
    @SerializedName("value")
    private float Value;
    @Expose
    @SerializedName("IsPercentual")
    private boolean IsPercentual;

    public String getCartId() {
        return CartId;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public float getValue() {
        return Value;
    }

    public void setValue(float value) {
        Value = value;
    }

    public boolean isPercentual() {
        return IsPercentual;
    }

    public void setIsPercentual(boolean percentual) {
        IsPercentual = percentual;
    }
}
