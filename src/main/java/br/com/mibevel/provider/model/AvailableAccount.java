/*
 * Gson data object describing an account: its id, payment system id and name, and card number, all
 * kept as strings.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Classe de AvailableAccount
 */
public class AvailableAccount {

    /**
     * Only this key is lowercase ("id"); the others match their capitalized field names, so a JSON
     * "Id" would not bind here.
     */
    @Expose
    @SerializedName("id")
    private String Id;

    @Expose
    @SerializedName("PaymentSystemId")
    private String PaymentSystemId;

    @Expose
    @SerializedName("PaymentSystemName")
    private String PaymentSystemName;

    /**
     * Kept as a String, so the server's formatting is preserved as sent; an absent key leaves
     * null.
     */
    @Expose
    @SerializedName("CardNumber")
    private String CardNumber;

    /**
     * Constructor
     */
    public AvailableAccount() {

    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPaymentSystemId() {
        return PaymentSystemId;
    }

    public void setPaymentSystemId(String paymentSystemId) {
        PaymentSystemId = paymentSystemId;
    }

    public String getPaymentSystemName() {
        return PaymentSystemName;
    }

    public void setPaymentSystemName(String paymentSystemName) {
        PaymentSystemName = paymentSystemName;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }
}
