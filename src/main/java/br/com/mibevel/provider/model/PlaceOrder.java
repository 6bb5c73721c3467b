/*
 * Carries a cart id and a list of credit cards, written by Gson under the keys CartId and
 * CreditCards. Both are null until set.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaceOrder {

    @Expose
    @SerializedName("CartId")
    private String CartId;
    @Expose
    @SerializedName("CreditCards")
    private List<CreditCard> CreditCards;

    public String getCartId() {
        return CartId;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public List<CreditCard> getCreditCards() {
        return CreditCards;
    }

    public void setCreditCards(List<CreditCard> creditCards) {
        CreditCards = creditCards;
    }
}
