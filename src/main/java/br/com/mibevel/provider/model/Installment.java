/*
 * Holds the count, value and total figures of an installment option as given by the JSON. Nothing
 * here computes total from count and value. The class is Serializable, so it can pass through Java
 * serialization.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Installment implements Serializable {

    @Expose
    @SerializedName("count")
    private int Count;

    @Expose
    @SerializedName("value")
    private float Value;

    @Expose
    @SerializedName("total")
    private float Total;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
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
