/*
 * Models a gift read from JSON: its ID, an available quantity and the cart items available for it.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Gift {

    @Expose
    @SerializedName("id")
    private String Id;
    /**
     * A plain int with no link to AvailableItems in this class; nothing checks it against the list
     * size.
     */
    @Expose
    @SerializedName("AvailableQuantity")
    private int AvailableQuantity;
    @Expose
    @SerializedName("AvailableItems")
    private List<CartItem> AvailableItems;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getAvailableQuantity() {
        return AvailableQuantity;
    }

    public void setAvailableQuantity(int availableQuantity) {
        AvailableQuantity = availableQuantity;
    }

    public List<CartItem> getAvailableItems() {
        return AvailableItems;
    }

    public void setAvailableItems(List<CartItem> availableItems) {
        AvailableItems = availableItems;
    }

}
