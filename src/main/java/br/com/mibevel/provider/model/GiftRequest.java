/*
 * Gson request body for one gift choice, sent as part of the list that CartService.addGifts posts;
 * fields never set are left out of the JSON because Gson skips nulls by default.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The items chosen for one gift of the cart.
 */
public class GiftRequest {
    @SerializedName("CartId")
    private String CartId;
    @SerializedName("GiftId")
    private String GiftId;
    @SerializedName("Items")
    private List<GiftItem> Items;

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public void setGiftId(String giftId) {
        GiftId = giftId;
    }

    public void setItems(List<GiftItem> items) {
        Items = items;
    }
}
