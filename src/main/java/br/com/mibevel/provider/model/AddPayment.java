/*
 * Gson data object for a payment entry: method id, installment count, amount, Bin and account id,
 * each under a capitalized JSON key equal to its field name.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Classe de Add de pagamento ao carrinho
 */
public class AddPayment {

    /**
     * Contrutor
     */
    public AddPayment() {

    }

    @Expose
    @SerializedName("MethodId")
    private String MethodId;

    /**
     * A primitive int, so a missing Installment reads as 0 and null cannot be sent.
     */
    @Expose
    @SerializedName("Installment")
    private int Installment;

    /**
     * A float keeps about seven significant digits, so large amounts with cents may lose precision
     * on the way to JSON.
     */
    @Expose
    @SerializedName("Value")
    private float Value;

    @Expose
    @SerializedName("Bin")
    private String Bin;

    @Expose
    @SerializedName("AccountId")
    private String AccountId;

    public String getMethodId() {
        return MethodId;
    }

    public void setMethodId(String methodId) {
        MethodId = methodId;
    }

    public int getInstallment() {
        return Installment;
    }

    public void setInstallment(int installment) {
        Installment = installment;
    }

    public float getValue() {
        return Value;
    }

    public void setValue(float value) {
        Value = value;
    }

    public String getBin() {
        return Bin;
    }

    public void setBin(String bin) {
        Bin = bin;
    }

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }
}
