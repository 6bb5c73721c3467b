/*
 * Identifies a gift item by its ID together with the seller ID it belongs to, both strings mapped
 * by Gson.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftItem {
    @Expose
    @SerializedName("id")
    private String Id;
    @Expose
    @SerializedName("SellerId")
    private String SellerId;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSellerId() {
        return SellerId;
    }

    public void setSellerId(String sellerId) {
        SellerId = sellerId;
    }
}
