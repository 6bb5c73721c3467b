/*
 * Wraps the JSON array under the key ProductDetailOrders so Gson can read all section order
 * records at once; the list is kept as given and stays null when the key is missing.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductDetailViewOrders {

    @Expose
    @SerializedName(value = "ProductDetailOrders")
    private List<ProductDetailViewOrder> ProductDetailOrders;

    public List<ProductDetailViewOrder> getProductDetailOrders() {
        return ProductDetailOrders;
    }

    public void setProductDetailOrders(List<ProductDetailViewOrder> productDetailOrders) {
        ProductDetailOrders = productDetailOrders;
    }
}
