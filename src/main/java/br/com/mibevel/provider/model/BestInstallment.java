/*
 * Data object, made parcelable by Parceler, for an installment entry: a Count of installments of
 * Value each, plus a Total.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Classe de BestInstallment
 */

@Parcel
public class BestInstallment {

    /**
     * Constructor
     */
    public BestInstallment() {

    }

    /**
     * Fields are package-private so that Parceler's generated code in this package can reach them.
     * Count is an Integer and may be null, while Value and Total default to 0.
     */
    @Expose
    @SerializedName("Count")
    Integer Count;

    @Expose
    @SerializedName("Value")
    float Value;

    @Expose
    @SerializedName("Total")
    float Total;

    public Integer getCount() {
        return Count;
    }

    public void setCount(Integer count) {
        Count = count;
    }

    public float getValue() {
        return Value;
    }

    public void setValue(float value) {
        Value = value;
    }

    public float getTotal() {
        return Total;
    }

    public void setTotal(float total) {
        Total = total;
    }
}
