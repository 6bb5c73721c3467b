/*
 * Gson maps a summary of products, a ClientAddress and amounts from JSON. Shipping, Subtotal,
 * Discount and Total are kept as the strings received, while DShipping and DDiscount are floats.
 * No arithmetic is done on any of them in this class.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class
Detail {

    /**
     * Typed Object, so Gson fills it with whatever the JSON holds: a number arrives as a Double
     * and text arrives as a String.
     */
    @SerializedName("id")
    @Expose
    private Object Id;
    /**
     * Starts as an empty list, so a Detail read with no Products key returns an empty list rather
     * than null. An explicit null in the JSON, or setProducts(null), still leaves it null.
     */
    @SerializedName("Products")
    @Expose
    private List<Product> products = new ArrayList<Product>();
    @SerializedName("Shipping")
    @Expose
    private String Shipping;
    @SerializedName("Subtotal")
    @Expose
    private String Subtotal;
    @SerializedName("Discount")
    @Expose
    private String Discount;
    @SerializedName("DShipping")
    @Expose
    private float DShipping;

    public float getDDiscount() {
        return DDiscount;
    }

    public void setDDiscount(float DDiscount) {
        this.DDiscount = DDiscount;
    }

    @SerializedName("DDiscount")
    @Expose
    private float DDiscount;
    @SerializedName("Total")
    @Expose
    private String Total;
    @SerializedName("Address")
    @Expose
    private ClientAddress Address;

    public Object getId() {
        return Id;
    }

    public void setId(Object Id) {
        this.Id = Id;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public String getShipping() {
        return Shipping;
    }

    public void setShipping(String Shipping) {
        this.Shipping = Shipping;
    }

    public String getSubtotal() {
        return Subtotal;
    }

    public void setSubtotal(String Subtotal) {
        this.Subtotal = Subtotal;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String Discount) {
        this.Discount = Discount;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public ClientAddress getAddress() {
        return Address;
    }

    public void setAddress(ClientAddress address) {
        this.Address = address;
    }


    public float getDShipping() {
        return DShipping;
    }

    public void setDShipping(float DShipping) {
        this.DShipping = DShipping;
    }

}
