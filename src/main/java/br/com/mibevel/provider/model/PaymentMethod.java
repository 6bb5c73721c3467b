/*
 * Describes one payment method offered for a purchase, read and written with Gson. It holds an id,
 * name, description, integer type and brand codes, a regex string, a bank id, a change flag, the
 * available installments and the selected one. The setters store references as given, so the
 * installment list and the selected installment are shared with the caller. Its bankId and
 * useChange use the same JSON keys as the matching fields of PaymentInfo.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentMethod {

    @Expose
    @SerializedName("id")
    private int Id;
    @Expose
    @SerializedName("name")
    private String Name;
    @Expose
    @SerializedName("type")
    private int Type;
    @Expose
    @SerializedName("selectedInstallment")
    private Installment SelectedInstallment;
    /**
     * Null until the installments key is read or setAvailableInstallments is called; an absent key
     * leaves it null rather than empty.
     */
    @Expose
    @SerializedName("installments")
    private List<Installment> AvailableInstallments = null;
    @Expose
    @SerializedName("description")
    private String Description;
    @Expose
    @SerializedName("brand")
    private int Brand;
    /**
     * Stored as plain text and never compiled here, so an invalid pattern is accepted until some
     * caller compiles it.
     */
    @Expose
    @SerializedName("regex")
    private String Regex;
    @Expose
    @SerializedName("bankId")
    private int bankId;
    @Expose
    @SerializedName("useChange")
    private boolean useChange;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public List<Installment> getAvailableInstallments() {
        return AvailableInstallments;
    }

    public void setAvailableInstallments(List<Installment> availableInstallments) {
        AvailableInstallments = availableInstallments;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public Installment getSelectedInstallment() {
        return SelectedInstallment;
    }

    public void setSelectedInstallment(Installment selectedInstallment) {
        SelectedInstallment = selectedInstallment;
    }


    public int getBrand() {
        return Brand;
    }

    public void setBrand(int brand) {
        Brand = brand;
    }

    public String getRegex() {
        return Regex;
    }

    public void setRegex(String regex) {
        Regex = regex;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public boolean isUseChange() {
        return useChange;
    }

    public void setUseChange(boolean useChange) {
        this.useChange = useChange;
    }
}
