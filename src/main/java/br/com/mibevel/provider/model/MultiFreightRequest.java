/*
 * Gson body that CartService.addMultiFreight posts to the cart's /freights path; Freights is
 * either set whole or grown one item at a time, and receiver fields never set stay out of the
 * JSON.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Freight choice per SKU of one seller, with the optional receiver who collects the order.
 */
public class MultiFreightRequest {
    @SerializedName("CartId")
    private String CartId;
    @SerializedName("Freights")
    private List<MultiFreightRequestItem> Freights;
    @SerializedName("ReceiverName")
    private String ReceiverName;
    @SerializedName("ReceiverDocument")
    private String ReceiverDocument;

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public void setFreights(List<MultiFreightRequestItem> freights) {
        Freights = freights;
    }

    /**
     * Creates the list on first use, so adding works without a prior setFreights; after
     * setFreights, items go into the list passed in.
     */
    public void addFreight(MultiFreightRequestItem freight) {
        if (Freights == null) {
            Freights = new ArrayList<>();
        }
        Freights.add(freight);
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public void setReceiverDocument(String receiverDocument) {
        ReceiverDocument = receiverDocument;
    }
}
