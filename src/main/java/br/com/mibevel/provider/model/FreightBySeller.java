/*
 * Groups, for one seller, the freight options offered, the one chosen and the cart items they
 * cover, as read from or written to JSON by Gson.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FreightBySeller {

    @Expose
    @SerializedName("sellerId")
    private String SellerId;
    @Expose
    @SerializedName("freights")
    private List<Freight> AvailableFreights;
    @Expose
    @SerializedName("selectedFreight")
    private Freight SelectedFreight;
    @Expose
    @SerializedName("cartItems")
    private List<CartItem> CartItems = new ArrayList<>();

    /**
     * Not annotated, so a Gson with Expose filtering leaves it at its empty-string default; it is
     * filled on the client through setSellerName.
     */
    private String SellerName = "";

    public void setSellerId(String sellerId) {
        SellerId = sellerId;
    }

    public String getSellerId() {
        return SellerId;
    }

    public List<Freight> getAvailableFreights() {
        return AvailableFreights;
    }

    public void setAvailableFreights(List<Freight> availableFreights) {
        AvailableFreights = availableFreights;
    }

    public Freight getSelectedFreight() {
        return SelectedFreight;
    }

    public void setSelectedFreight(Freight selectedFreight) {
        SelectedFreight = selectedFreight;
    }

    public List<CartItem> getCartItems() {
        return CartItems;
    }

    public void setCartItems(List<CartItem> cartItems) {
        CartItems = cartItems;
    }

    /**
     * Appends to the list created with the object. After setCartItems(null), or a JSON null for
     * cartItems, it throws NullPointerException.
     */
    public void addCartItem(CartItem cartItem) {
        CartItems.add(cartItem);
    }

    public String getSellerName() {
        return SellerName;
    }

    public void setSellerName(String sellerName) {
        SellerName = sellerName;
    }
}
