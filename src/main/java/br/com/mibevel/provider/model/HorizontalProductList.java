/*
 * Holds a titled product list, filled by Gson from the element JSON that
 * HomeElement.getHorizontalProductList passes in.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HorizontalProductList {

    /**
     * Mapped from the capitalised key Type, unlike title and products.
     */
    @Expose
    @SerializedName("Type")
    private int Type;
    @Expose
    @SerializedName("title")
    private String Title;
    @Expose
    @SerializedName("products")
    private List<Product> Products;

    public List<Product> getProducts() {
        return Products;
    }

    public void setProducts(List<Product> products) {
        Products = products;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
