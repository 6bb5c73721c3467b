/*
 * Gson-mapped product section: a title, its products and an int code that chooses how they are
 * laid out.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VerticalProductList {

    /**
     * Holds the int codes the type field takes, 0 for Grid and 1 for List. It is abstract and
     * holds only constants, so it serves as a namespace.
     */
    public static abstract class Type {
        public static final int Grid = 0;
        public static final int List = 1;
    }

    @SerializedName("products")
    @Expose
    private List<Product> Products;
    /**
     * Plain int, so a response without "type" reads as 0, the same as Type.Grid.
     */
    @SerializedName("type")
    @Expose
    private int Type;
    @SerializedName("title")
    @Expose
    private String Title;

    /**
     * @return The Products
     */
    public List<Product> getProducts() {
        return Products;
    }

    /**
     * @param products The products
     */
    public void setProducts(List<Product> products) {
        this.Products = products;
    }

    /**
     * @return The Type
     */
    public int getType() {
        return Type;
    }

    /**
     * @param type The type
     */
    public void setType(int type) {
        this.Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
