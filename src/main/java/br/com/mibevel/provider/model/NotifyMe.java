package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Asks to be told by e-mail when a sold-out SKU is back.
 */
public class NotifyMe {
    @SerializedName("email")
    private String email;
    @SerializedName("skuId")
    private String skuId;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
