/*
 * Gson model of an order's coupon reply: the groups sit under couponsResponse.items, so a reader
 * calls getCouponsResponse and then getItems.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Coupons of an order, grouped in CouponsItems.
 */
public class CouponsOrderList {
    @SerializedName("couponsResponse")
    private CouponsResponse couponsResponse;

    public CouponsResponse getCouponsResponse() {
        return couponsResponse;
    }

    public static class CouponsResponse {
        @SerializedName("items")
        private List<CouponsItems> items;

        /**
         * Null when the reply has no items field, since Gson leaves missing fields unset.
         */
        public List<CouponsItems> getItems() {
            return items;
        }
    }
}
