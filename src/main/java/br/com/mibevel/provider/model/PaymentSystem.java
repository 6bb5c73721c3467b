/*
 * Describes one payment system read with Gson, including its installment options, and toString
 * prints every field. Id and RequiresDocument are boxed, so a missing key leaves them null instead
 * of 0 or false. Being Serializable, it needs every Installment in the list to be serializable as
 * well.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentSystem implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer Id;
    @Expose
    @SerializedName("name")
    private String Name;
    @Expose
    @SerializedName("RequiresDocument")
    private Boolean RequiresDocument;
    @Expose
    @SerializedName("Description")
    private String Description;
    @Expose
    @SerializedName("Value")
    private String Value;
    @Expose
    @SerializedName("Installment")
    private List<Installment> Installment = new ArrayList<>();
    @Expose
    @SerializedName("Type")
    private String Type;
    @Expose
    @SerializedName("Flag")
    private String Flag;
    @Expose
    @SerializedName("Regex")
    private String Regex;
    @Expose
    @SerializedName("Agent")
    private String Agent;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Returns the boxed value, which is null when the key was absent. Assigning it straight to a
     * boolean unboxes it and throws NullPointerException in that case.
     */
    public Boolean getRequiresDocument() {
        return RequiresDocument;
    }

    public void setRequiresDocument(Boolean requiresDocument) {
        RequiresDocument = requiresDocument;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public List<Installment> getInstallment() {
        return Installment;
    }

    public void setInstallment(List<Installment> installment) {
        Installment = installment;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getRegex() {
        return Regex;
    }

    public void setRegex(String regex) {
        Regex = regex;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    @Override
    public String toString() {
        // Concatenates every field, printing nulls as null and the installment list through
        // List.toString, which calls toString on each Installment. For example, an unset object
        // prints id=null and Installment=[].
        return "PaymentSystem{" +
                "id=" + Id +
                ", name='" + Name + '\'' +
                ", RequiresDocument=" + RequiresDocument +
                ", Description='" + Description + '\'' +
                ", Value='" + Value + '\'' +
                ", Installment=" + Installment +
                ", Type='" + Type + '\'' +
                ", Flag='" + Flag + '\'' +
                ", Regex='" + Regex + '\'' +
                ", Agent='" + Agent + '\'' +
                '}';
    }

    public String getAgent() {
        return Agent;
    }

    public void setAgent(String agent) {
        Agent = agent;
    }
}
