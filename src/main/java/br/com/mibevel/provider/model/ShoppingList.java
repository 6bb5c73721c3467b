/*
 * Models a named list of products with an id, image, description, quantity, total and an integer
 * type, mapped from JSON by Gson. The nested Type class names the integer values that the type
 * field holds.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShoppingList {
    @SerializedName("id")
    @Expose
    private String Id;
    @SerializedName("name")
    @Expose
    private String Name;
    @SerializedName("Image")
    @Expose
    private String Image;
    @SerializedName("Description")
    @Expose
    private String Description;
    @SerializedName("quantity")
    @Expose
    private int Quantity;
    @SerializedName("Total")
    @Expose
    private float Total;
    /**
     * Starts as an empty ArrayList, so a reply without "Products" still gives callers a list to
     * iterate.
     */
    @SerializedName("Products")
    @Expose
    private List<Product> Products = new ArrayList<>();
    /**
     * Defaults to 0, which equals Type.Client, so a list whose JSON has no "Type" key counts as
     * Client.
     */
    @SerializedName("Type")
    @Expose
    private int Type = 0;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public float getTotal() {
        return Total;
    }

    public void setTotal(float total) {
        Total = total;
    }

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

    /**
     * Abstract, so it serves only as a holder for constants. Compare getType() against Type.Client
     * (0) or Type.Store (1).
     */
    public static abstract class Type {
        public static final int Client = 0;
        public static final int Store = 1;
    }
}
