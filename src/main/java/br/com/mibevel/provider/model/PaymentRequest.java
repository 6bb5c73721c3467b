/*
 * Request body naming a cart and the payments and gift cards to apply to it. Gson writes the
 * fields under the capitalised keys CartId, Payments and GiftCards. The lists are null until set,
 * and with Gson's default settings null fields are left out of the output.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentRequest {

    @Expose
    @SerializedName("CartId")
    private String CartId;
    @Expose
    @SerializedName("Payments")
    private List<AddPayment> Payments;
    @Expose
    @SerializedName("GiftCards")
    private List<GiftCard> GiftCards;


    public String getCartId() {
        return CartId;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public List<AddPayment> getPayments() {
        return Payments;
    }

    public void setPayments(List<AddPayment> payments) {
        Payments = payments;
    }

    public List<GiftCard> getGiftCards() {
        return GiftCards;
    }

    public void setGiftCards(List<GiftCard> giftCards) {
        GiftCards = giftCards;
    }
}
