/*
 * Describes one payment entry of an order as Gson fields. These cover identifiers, reference and
 * charged values, due date, the links and code of a bank slip, a success message, integer brand
 * and type codes, bank deposit data and delivery payment details. Besides ordinary instances,
 * getInstance hands out one shared instance kept in a static field. Gson neither fills nor writes
 * that field, because static fields are excluded by default. Primitive fields read as 0 or false
 * when their key is missing.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentInfo {

    @Expose
    @SerializedName("id")
    private String Id;
    @Expose
    @SerializedName("name")
    private String Name;
    @Expose
    @SerializedName("ReferenceValue")
    private float ReferenceValue;
    @Expose
    @SerializedName("Value")
    private float Value;
    @Expose
    @SerializedName("DueDate")
    private String DueDate;
    @Expose
    @SerializedName("Url")
    private String Url;
    @Expose
    @SerializedName("PdfUrl")
    private String PdfUrl;
    @Expose
    @SerializedName("BankSlipCode")
    private String BankSlipCode;
    @Expose
    @SerializedName("SuccessMessage")
    private String SuccessMessage;
    @Expose
    @SerializedName("Brand")
    private int Brand;
    @Expose
    @SerializedName("Type")
    private int Type;
    @Expose
    @SerializedName("bankId")
    private int bankId;
    @Expose
    @SerializedName("bankDepositName")
    private String bankDepositName;
    @Expose
    @SerializedName("paymentDeliveryType")
    private String paymentDeliveryType;
    /**
     * Float amount read alongside paymentDeliveryType and useChange; it holds 0 when its key is
     * missing.
     */
    @Expose
    @SerializedName("paymentDeliveryChange")
    private float paymentDeliveryChange;
    @Expose
    @SerializedName("useChange")
    private boolean useChange;

    /**
     * Created on the first getInstance call and kept for the life of the class. State set on it
     * stays visible to every caller of getInstance.
     */
    private static PaymentInfo mInstance;

    /**
     * Creates the shared instance on the first call and returns the same object after that.
     * Objects made by Gson or by the public constructor are separate and never become this
     * instance. Data parsed from JSON therefore has to be copied into it field by field if callers
     * read it through getInstance.
     */
    public static PaymentInfo getInstance() {
        if (mInstance == null)
            mInstance = new PaymentInfo();

        return mInstance;
    }


    /**
     * Public and empty, so Gson and other code can still create independent instances alongside
     * the shared one.
     */
    public PaymentInfo() {
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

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

    public float getReferenceValue() {
        return ReferenceValue;
    }

    public void setReferenceValue(float referenceValue) {
        ReferenceValue = referenceValue;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getPdfUrl() {
        return PdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        PdfUrl = pdfUrl;
    }

    public String getBankSlipCode() {
        return BankSlipCode;
    }

    public void setBankSlipCode(String bankSlipCode) {
        BankSlipCode = bankSlipCode;
    }

    public float getValue() {
        return Value;
    }

    public void setValue(float value) {
        Value = value;
    }

    public int getBrand() {
        return Brand;
    }

    public void setBrand(int brand) {
        Brand = brand;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getSuccessMessage() {
        return SuccessMessage;
    }

    public void setSuccessMessage(String successMessage) {
        SuccessMessage = successMessage;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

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

    public String getBankDepositName() {
        return bankDepositName;
    }

    public void setBankDepositName(String bankDepositName) {
        this.bankDepositName = bankDepositName;
    }

    public boolean isUseChange() {
        return useChange;
    }

    public void setUseChange(boolean useChange) {
        this.useChange = useChange;
    }
}
