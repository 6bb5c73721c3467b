package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the corporate sign-up on a sales channel: the company's client data and its address.
 */
public class AddRegisterClientSalesChannel {
    @SerializedName("client")
    private ClientData client;
    @SerializedName("address")
    private ClientAddress address;

    public void setClient(ClientData client) {
        this.client = client;
    }

    public void setAddress(ClientAddress address) {
        this.address = address;
    }
}
