/*
 * Carries the result returned for an order as Gson fields with getters and setters: order id,
 * status, message, invoice URL, the cart and two integer codes. The int fields deliveryTime and
 * paymentType read as 0 when their keys are missing from the JSON, so 0 cannot be told apart from
 * an absent value. The reference fields stay null instead.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    @Expose
    @SerializedName("orderId")
    private String OrderId;
    @Expose
    @SerializedName("deliveryTime")
    private int deliveryTime;
    @Expose
    @SerializedName("status")
    private String Status;
    @Expose
    @SerializedName("invoiceUrl")
    private String invoiceUrl;
    @Expose
    @SerializedName("cart")
    private Cart cart;
    @Expose
    @SerializedName("paymentType")
    private int paymentType;
    @Expose
    @SerializedName("message")
    private String Message;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public int getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(int deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
