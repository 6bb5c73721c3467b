/*
 * Request body for a freight quote: a postal code, sent as postalCode while the Java field is cep,
 * and a product ID.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FreightSimulation {
    @Expose
    @SerializedName("postalCode")
    private String cep;
    @Expose
    @SerializedName("productId")
    private String productId;

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
