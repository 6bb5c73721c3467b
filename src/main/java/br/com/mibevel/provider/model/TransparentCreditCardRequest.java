/*
 * Request body that carries a card number and a shipping code, with JSON keys equal to the field
 * names and plain accessors.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so Java serialization, such as Android Intent extras or Bundles, can carry it as
 * well as Gson; both fields are Strings and serialize directly.
 */
public class TransparentCreditCardRequest implements Serializable {

    @SerializedName("cardNumber")
    @Expose
    private String cardNumber;
    @SerializedName("shippingCode")
    @Expose
    private String shippingCode;

    /**
     * @return The cardNumber
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * @param cardNumber The cardNumber
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * @return The shippingCode
     */
    public String getShippingCode() {
        return shippingCode;
    }

    /**
     * @param shippingCode The shippingCode
     */
    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

}
