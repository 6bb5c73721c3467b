/*
 * Pairs a SkuId with a chosen freight id and an optional delivery window, sent through Gson under
 * the keys SkuId, FreightId and SelectedDeliveryWindow.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MultiFreightRequestItem {

    @Expose @SerializedName("SkuId") private String SkuId;
    @Expose @SerializedName("FreightId") private String FreightId;
    /**
     * May be null; the constructors store whatever they are given without checks.
     */
    @Expose @SerializedName("SelectedDeliveryWindow") private DeliveryWindow SelectedDeliveryWindow;

    public MultiFreightRequestItem() {
    }

    /**
     * The cartItemId argument is accepted but not stored, so this builds the same object as the
     * three-argument constructor.
     */
    @Deprecated
    public MultiFreightRequestItem(String cartItemId, String skuId, String freightId, DeliveryWindow deliveryWindow) {
        SkuId = skuId;
        FreightId = freightId;
        SelectedDeliveryWindow = deliveryWindow;
    }

    public MultiFreightRequestItem(String skuId, String freightId, DeliveryWindow deliveryWindow) {
        SkuId = skuId;
        FreightId = freightId;
        SelectedDeliveryWindow = deliveryWindow;
    }

    public String getSkuId() {
        return SkuId;
    }

    public void setSkuId(String skuId) {
        SkuId = skuId;
    }

    public String getFreightId() {
        return FreightId;
    }

    public void setFreightId(String freightId) {
        FreightId = freightId;
    }

    public DeliveryWindow getSelectedDeliveryWindow() {
        return SelectedDeliveryWindow;
    }

    public void setSelectedDeliveryWindow(DeliveryWindow selectedDeliveryWindow) {
        SelectedDeliveryWindow = selectedDeliveryWindow;
    }

}
