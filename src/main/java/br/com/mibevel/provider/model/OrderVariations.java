/*
 * Gson wrapper for the orderVariations JSON array. The list stays null when the key is absent, so
 * callers must null-check before iterating.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderVariations {

    @Expose
    @SerializedName("orderVariations")
    private List<OrderVariation> OrderVariations = null;

    public List<OrderVariation> getOrderVariations() {
        return OrderVariations;
    }

    public void setOrderVariations(List<OrderVariation> orderVariations) {
        OrderVariations = orderVariations;
    }
}
