/*
 * Holds one gift card as exchanged in JSON: ID, name, value, balance, redemption code and an
 * in-use flag.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftCard {

    @Expose
    @SerializedName("id")
    private String Id;
    @Expose
    @SerializedName("name")
    private String Name;
    /**
     * Value and Balance are separate floats. Nothing here ties Balance to Value, and each setter
     * stores its argument as given.
     */
    @Expose
    @SerializedName("Value")
    private float Value;
    @Expose
    @SerializedName("Balance")
    private float Balance;
    @Expose
    @SerializedName("RedemptionCode")
    private String RedemptionCode;
    /**
     * Serialized under the key InUse. A missing key leaves it false, the default for a boolean
     * field.
     */
    @Expose
    @SerializedName("InUse")
    private boolean InUse;

    public float getBalance() {
        return Balance;
    }

    public void setBalance(float balance) {
        Balance = balance;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public boolean isInUse() {
        return InUse;
    }

    public void setInUse(boolean inUse) {
        InUse = inUse;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRedemptionCode() {
        return RedemptionCode;
    }

    public void setRedemptionCode(String redemptionCode) {
        RedemptionCode = redemptionCode;
    }

    public float getValue() {
        return Value;
    }

    public void setValue(float value) {
        Value = value;
    }
}
