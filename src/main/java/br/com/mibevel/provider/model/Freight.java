/*
 * Holds one shipping option as Gson maps it to and from JSON, with prices, an estimate, delivery
 * windows, receiver data and a type code. Most fields carry @Expose and a JSON name, but selected
 * has neither, so it exists only on the client. deepclone copies an instance through a JSON round
 * trip, and the nested Type class lists the values the type field takes.
 */
package br.com.mibevel.provider.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Freight {

    @Expose
    @SerializedName("id")
    private String Id;
    @Expose
    @SerializedName("CartId")
    private String CartId;
    @Expose
    @SerializedName("code")
    private String Code;
    @Expose
    @SerializedName("description")
    private String Description;
    @Expose
    @SerializedName("listPrice")
    private float ListPrice;
    @Expose
    @SerializedName("price")
    private float Price;
    @Expose
    @SerializedName("shippingEstimate")
    private int ShippingEstimate;
    @Expose
    @SerializedName("AvailableDeliveryWindows")
    private List<DeliveryWindow> AvailableDeliveryWindows;
    private boolean selected;
    @Expose
    @SerializedName("SelectedDeliveryWindow")
    private DeliveryWindow SelectedDeliveryWindows;
    @Expose
    @SerializedName("Hidden")
    private boolean Hidden;
    @Expose
    @SerializedName("ReceiverName")
    private String ReceiverName;
    @Expose
    @SerializedName("ReceiverDocument")
    private String ReceiverDocument;
    /**
     * Defaults to 0, which is Type.Normal. Gson uses the implicit no-arg constructor, so it keeps
     * this value when the JSON has no Type key.
     */
    @Expose
    @SerializedName("Type")
    private int Type = 0;
    @Expose
    @SerializedName("States")
    private List<State> States;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public List<DeliveryWindow> getAvailableDeliveryWindows() {
        return AvailableDeliveryWindows;
    }

    public void setAvailableDeliveryWindows(List<DeliveryWindow> availableDeliveryWindows) {
        AvailableDeliveryWindows = availableDeliveryWindows;
    }

    public float getListPrice() {
        return ListPrice;
    }

    public void setListPrice(float listPrice) {
        ListPrice = listPrice;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public int getShippingEstimate() {
        return ShippingEstimate;
    }

    public void setShippingEstimate(int shippingEstimate) {
        ShippingEstimate = shippingEstimate;
    }

    public DeliveryWindow getSelectedDeliveryWindows() {
        return SelectedDeliveryWindows;
    }

    public void setSelectedDeliveryWindows(DeliveryWindow selectedDeliveryWindows) {
        SelectedDeliveryWindows = selectedDeliveryWindows;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCartId() {
        return CartId;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public List<State> getStates() {
        return States;
    }

    public void setStates(List<State> states) {
        States = states;
    }

    public boolean isHidden() {
        return Hidden;
    }

    public void setHidden(boolean hidden) {
        Hidden = hidden;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public String getReceiverDocument() {
        return ReceiverDocument;
    }

    public void setReceiverDocument(String receiverDocument) {
        ReceiverDocument = receiverDocument;
    }

    public Freight deepclone() {

        Gson gson = new Gson();
        // A NaN or infinite price makes toJson throw IllegalArgumentException, because a default
        // Gson rejects those float values.
        return gson.fromJson(gson.toJson(this), Freight.class);
    }

    /**
     * Allowed codes for the type field are Normal as 0 and WithdrawInStore as 1. The class only
     * holds constants and, being abstract, is never instantiated.
     */
    public static abstract class Type {
        public final static int Normal = 0;
        public final static int WithdrawInStore = 1;
    }
}
