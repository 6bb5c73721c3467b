/*
 * Groups shipping data mapped from JSON: the client's addresses and the selected one, plus freight
 * options held as an available list, a selected entry and a full list. The getters and setters
 * only pass references through.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Shipping {
    /**
     * Java field names differ from the JSON keys: "addresses" fills AvailableAddresses and
     * "freights" fills AllFreights. The annotations, not the field names, decide the mapping.
     */
    @SerializedName("addresses")
    @Expose
    private List<ClientAddress> AvailableAddresses;
    @SerializedName("selectedAddress")
    @Expose
    private ClientAddress SelectedAddress;
    @SerializedName("availableFreights")
    @Expose
    private List<Freight> AvailableFreights;
    @SerializedName("selectedFreight")
    @Expose
    private Freight SelectedFreight;
    @SerializedName("freights")
    @Expose
    private List<Freight> AllFreights;

    public List<ClientAddress> getAvailableAddresses() {
        return AvailableAddresses;
    }

    public void setAvailableAddresses(List<ClientAddress> addresses) {
        AvailableAddresses = addresses;
    }

    public ClientAddress getSelectedAddress() {
        return SelectedAddress;
    }

    public void setSelecetdAddress(ClientAddress address) {
        this.SelectedAddress = address;
    }

    public List<Freight> getAvailableFreights() {
        return AvailableFreights;
    }

    public void setAvailableFreights(List<Freight> freights) {
        AvailableFreights = freights;
    }

    public Freight getSelectedFreight() {
        return SelectedFreight;
    }

    public void setSelectedFreight(Freight freight) {
        this.SelectedFreight = freight;
    }

    public List<Freight> getAllFreights() {
        return AllFreights;
    }

    public void setAllFreights(List<Freight> freights) {
        this.AllFreights = freights;
    }
}
