/*
 * Holds one order as read from or written to JSON with Gson. Each field is bound to a JSON key by
 * @SerializedName, and the getters and setters only read and replace that field. Nested parts
 * (items, address, payment entries, packages, cart, checkout data) are kept as their own model
 * objects and lists. The setters store the given reference as is, so a list passed in is shared
 * with the caller. Because the class is Serializable, Java serialization of an Order succeeds only
 * if every non-null nested object and list element is serializable too; otherwise it throws
 * NotSerializableException.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable {

    @Expose
    @SerializedName("id")
    private String OrderId;

    @Expose
    @SerializedName("cartId")
    private String CartId;
    @Expose
    @SerializedName("date")
    private String CreateDate;
    @Expose
    @SerializedName("status")
    private String Status;
    @Expose
    @SerializedName("total")
    private float Total;
    @Expose
    @SerializedName("items")
    private List<Product> Products = new ArrayList<>();
    @Expose
    @SerializedName("address")
    private ClientAddress Address;
    @Expose
    @SerializedName("paymentData")
    private List<PaymentInfo> PaymentData;
    @Expose
    @SerializedName("packages")
    private List<Package> Packages;
    @Expose
    @SerializedName("statusDescription")
    private String StatusDescription;
    @Expose
    @SerializedName("cart")
    private Cart Cart;
    @Expose
    @SerializedName("transparentCheckout")
    private TransparentCheckout TransparentCheckout;
    @Expose
    @SerializedName("invoiceUrl")
    private String url;

    public float getTotal() {
        return Total;
    }

    public void setTotal(float total) {
        Total = total;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public List<Product> getProducts() {
        return Products;
    }

    public void setProducts(List<Product> products) {
        Products = products;
    }

    public ClientAddress getAddress() {
        return Address;
    }

    public void setAddress(ClientAddress address) {
        Address = address;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public List<PaymentInfo> getPaymentData() {
        return PaymentData;
    }

    public void setPaymentData(List<PaymentInfo> paymentData) {
        PaymentData = paymentData;
    }

    public String getCartId() {
        return CartId;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public List<Package> getPackages() {
        return Packages;
    }

    public void setPackages(List<Package> packages) {
        Packages = packages;
    }

    public String getStatusDescription() {
        return StatusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        StatusDescription = statusDescription;
    }

    public Cart getCart() {
        return Cart;
    }

    public void setCart(Cart cart) {
        Cart = cart;
    }

    public TransparentCheckout getTransparentCheckout() {
        return TransparentCheckout;
    }

    public void setTransparentCheckout(TransparentCheckout checkout) {
        TransparentCheckout = checkout;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
