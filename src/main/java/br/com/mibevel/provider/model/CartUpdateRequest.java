/*
 * Carries the fields sent to update a cart's payment and delivery choice: shipping, payment, card,
 * bank and address ids plus the product total. It is a Serializable, Gson-mapped bean with plain
 * accessors and no checks.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CartUpdateRequest implements Serializable {

    /**
     * A float amount stored beside paymentDeliveryType. Nothing here relates the two values.
     */
    @SerializedName("paymentDeliveryChange")
    @Expose
    private float paymentDeliveryChange;

    @SerializedName("paymentDeliveryType")
    @Expose
    private String paymentDeliveryType;

    /**
     * A double here, while Cart keeps totalOfProducts as a float. Copying Cart's value in widens
     * it and may show extra digits: for example, 0.1f becomes 0.10000000149011612.
     */
    @SerializedName("totalOfProducts")
    @Expose
    private double totalOfProducts;

    @SerializedName("shippingId")
    @Expose
    private String shippingId;

    @SerializedName("shippingCode")
    @Expose
    private String shippingCode;

    /**
     * paymentId and bankId are primitive ints, so Gson writes them even when never set, as 0.
     * Unset String and object fields stay null, and Gson leaves them out by default.
     */
    @SerializedName("paymentId")
    @Expose
    private int paymentId;

    @SerializedName("cardInfo")
    @Expose
    private CreditCard cardInfo;

    @SerializedName("bankId")
    @Expose
    private int bankId;

    @SerializedName("addressId")
    @Expose
    private String addressId;

    public float getPaymentDeliveryChange() {
        return paymentDeliveryChange;
    }

    public void setPaymentDeliveryChange(float paymentDeliveryChange) {
        this.paymentDeliveryChange = paymentDeliveryChange;
    }

    public String getPaymentDeliveryType() {
        return paymentDeliveryType;
    }

    public void setPaymentDeliveryType(String paymentDeliveryType) {
        this.paymentDeliveryType = paymentDeliveryType;
    }

    public double getTotalOfProducts() {
        return totalOfProducts;
    }

    public void setTotalOfProducts(double totalOfProducts) {
        this.totalOfProducts = totalOfProducts;
    }

    public String getShippingId() {
        return shippingId;
    }

    public void setShippingId(String shippingId) {
        this.shippingId = shippingId;
    }

    public String getShippingCode() {
        return shippingCode;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public CreditCard getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CreditCard cardInfo) {
        this.cardInfo = cardInfo;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
