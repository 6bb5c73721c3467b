/*
 * Collects the details of a payment card and the chosen payment method: card number, CVV, holder,
 * due date, document, installments, brand code and payment system. Every field has @Expose, so
 * serializing it with Gson writes all of them, the card number and CVV included. A static
 * getInstance keeps one lazily created object that callers can share. The class still has the
 * implicit public constructor, so separate instances can also be made.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreditCard {
    @Expose
    @SerializedName("type")
    private int Type;
    /**
     * The Java name is plural but the JSON key is the singular "installment"; changing either side
     * breaks the mapping.
     */
    @Expose
    @SerializedName("installment")
    private int installments;
    @Expose
    @SerializedName("transparentCreditCard")
    private boolean transparentCreditCard;
    @Expose
    @SerializedName("cvv")
    private String CVV;
    @Expose
    @SerializedName("cardNumber")
    private String CardNumber;
    @Expose
    @SerializedName("document")
    private String Document;
    @Expose
    @SerializedName("accountId")
    private String AccountId;
    @Expose
    @SerializedName("dueDate")
    private String DueDate;
    @Expose
    @SerializedName("holderName")
    private String HolderName;
    /**
     * Starts at Brand.NAO_ENCONTRADO (0), so a card with no brand set, or JSON without "brand",
     * carries code 0.
     */
    @Expose
    @SerializedName("brand")
    private int brand = Brand.NAO_ENCONTRADO;
    @Expose
    @SerializedName("availableAddresses")
    private List<String> AvailableAddresses;
    @Expose
    @SerializedName("paymentSystem")
    private String PaymentSystem;
    @Expose
    @SerializedName("paymentSystemName")
    private String PaymentSystemName;

    private static CreditCard mInstance;

    /**
     * Creates the instance on the first call and returns that same object afterwards. Values set
     * by one caller therefore stay visible to the next until overwritten, and nothing here resets
     * them.
     */
    public static CreditCard getInstance() {
        if (mInstance == null)
            mInstance = new CreditCard();

        return mInstance;
    }

    public int getInstallments() {
        return installments;
    }

    public void setInstallments(int installments) {
        this.installments = installments;
    }

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getDocument() {
        return Document;
    }

    public void setDocument(String document) {
        Document = document;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getCVV() {
        return CVV;
    }

    public void setCVV(String CVV) {
        this.CVV = CVV;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public String getHolderName() {
        return HolderName;
    }

    public void setHolderName(String holderName) {
        HolderName = holderName;
    }

    public List<String> getAvailableAddresses() {
        return AvailableAddresses;
    }

    public void setAvailableAddresses(List<String> availableAddresses) {
        AvailableAddresses = availableAddresses;
    }

    public String getPaymentSystem() {
        return PaymentSystem;
    }

    public void setPaymentSystem(String paymentSystem) {
        PaymentSystem = paymentSystem;
    }

    public String getPaymentSystemName() {
        return PaymentSystemName;
    }

    public void setPaymentSystemName(String paymentSystemName) {
        PaymentSystemName = paymentSystemName;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public boolean getTransparentCreditCard() {
        return transparentCreditCard;
    }

    public void setTransparentCreditCard(boolean transparentCreditCard) {
        this.transparentCreditCard = transparentCreditCard;
    }

    /**
     * Int codes for the brand field. They do not follow declaration order: BOLETO is 1 though
     * listed after MASTER_CARD (2) and VISA (3). Nothing checks that a stored brand is one of
     * these codes.
     */
    public static abstract class Brand {
        public static final int NAO_ENCONTRADO = 0;
        public static final int MASTER_CARD = 2;
        public static final int VISA = 3;
        public static final int BOLETO = 1;
        public static final int VISA_ELECTRON = 4;
        public static final int AMERICAN_EXPRESS = 5;
        public static final int DINERS_CLOUB = 6;
        public static final int ELO = 7;
        public static final int HIPER_CARD = 8;
        public static final int HIPER = 9;
        public static final int STELO = 10;
        public static final int EXPERIENCE_CARD_POLISHOP = 11;
        public static final int SCOTIABANK = 12;
        public static final int OXXO = 13;
        public static final int SANTANDER = 14;
        public static final int IXE = 15;
        public static final int BANCOMER = 16;
        public static final int SEVENELEVEN = 17;
        public static final int CREDIT_CARD_MACHINE = 18;
        public static final int FOOD_CARD = 19;
        public static final int MONEY = 20;
    }


}
