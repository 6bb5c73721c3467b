/*
 * Holds one client address as mapped by Gson, with ids that tie it to a client token, a cart and a
 * region, plus the street-level parts. Besides plain accessors it builds three strings: a debug
 * toString and two display forms. The display forms join the parts in a fixed order and skip each
 * empty optional part. They share their first three parts and differ only in separators and in
 * whether the postal code is added.
 */
package br.com.mibevel.provider.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClientAddress implements Serializable {

    @SerializedName("id")
    @Expose
    private String Id;

    @SerializedName("clientToken")
    @Expose
    private String ClientToken;

    /**
     * Both id and addressId are kept as separate keys, and this class never relates them.
     */
    @SerializedName("addressId")
    @Expose
    private String AddressId;

    @SerializedName("addressName")
    @Expose
    private String AddressName;

    @SerializedName("addressType")
    @Expose
    private String AddressType;

    @SerializedName("receiverName")
    @Expose
    private String ReceiverName;

    /**
     * The wire key is postalcode, all lower case, unlike the camel-case field name.
     */
    @SerializedName("postalcode")
    @Expose
    private String PostalCode;

    @SerializedName("name")
    @Expose
    private String Name;

    @SerializedName("city")
    @Expose
    private String City;

    @SerializedName("state")
    @Expose
    private String State;

    @SerializedName("country")
    @Expose
    private String Country;

    @SerializedName("street")
    @Expose
    private String Street;

    @SerializedName("number")
    @Expose
    private String Number;

    @SerializedName("neighborhood")
    @Expose
    private String Neighborhood;

    @SerializedName("complement")
    @Expose
    private String Complement;

    @SerializedName("reference")
    @Expose
    private String Reference;

    @SerializedName("cartId")
    @Expose
    private String CartId;

    /**
     * regionId sits beside cartId, and nothing here derives either one from the postal parts.
     */
    @SerializedName("regionId")
    @Expose
    private String RegionId;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getClientToken() {
        return ClientToken;
    }

    public void setClientToken(String clientToken) {
        ClientToken = clientToken;
    }

    public String getAddressId() {
        return AddressId;
    }

    public void setAddressId(String addressId) {
        AddressId = addressId;
    }

    public String getAddressName() {
        return AddressName;
    }

    public void setAddressName(String addressName) {
        AddressName = addressName;
    }

    public String getAddressType() {
        return AddressType;
    }

    public void setAddressType(String addressType) {
        AddressType = addressType;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getNeighborhood() {
        return Neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        Neighborhood = neighborhood;
    }

    public String getComplement() {
        return Complement;
    }

    public void setComplement(String complement) {
        Complement = complement;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    /**
     * Lists the postal parts between quotes and leaves out Id, ClientToken, AddressName, Name,
     * CartId and RegionId. A null part prints as null.
     */
    @Override
    public String toString() {
        return "ClientAddress{" +
                "AddressId='" + AddressId + '\'' +
                ", AddressType='" + AddressType + '\'' +
                ", ReceiverName='" + ReceiverName + '\'' +
                ", PostalCode='" + PostalCode + '\'' +
                ", City='" + City + '\'' +
                ", State='" + State + '\'' +
                ", Country='" + Country + '\'' +
                ", Street='" + Street + '\'' +
                ", Number='" + Number + '\'' +
                ", Neighborhood='" + Neighborhood + '\'' +
                ", Complement='" + Complement + '\'' +
                ", Reference='" + Reference + '\'' +
                '}';
    }

    /**
     * Starts with Street unconditionally, so a null street shows as the text null. Each later part
     * is added with its prefix only when TextUtils.isEmpty is false, and isEmpty covers both null
     * and the empty string. Example: Street S, Number 10, empty Complement, Neighborhood N, City
     * C, State ST and PostalCode P give S, 10, N, C, ST, CEP: P.
     */
    public String toFormattedString() {
        return Street +
                (TextUtils.isEmpty(Number) ? "" : ", " + Number) +
                (TextUtils.isEmpty(Complement) ? "" : ", " + Complement) +
                (TextUtils.isEmpty(Neighborhood) ? "" : ", " + Neighborhood) +
                (TextUtils.isEmpty(City) ? "" : ", " + City) +
                (TextUtils.isEmpty(State) ? "" : ", " + State) +
                (TextUtils.isEmpty(PostalCode) ? "" : ", CEP: " + PostalCode)
                ;
    }

    /**
     * Same order as toFormattedString, but neighborhood, city and state are joined with dashes and
     * the postal code is dropped. With the values from that example the result is S, 10 - N - C -
     * ST. With only Street and City set it is S - C.
     */
    public String getStringAddress() {
        return Street +
                (TextUtils.isEmpty(Number) ? "" : ", " + Number) +
                (TextUtils.isEmpty(Complement) ? "" : ", " + Complement) +
                (TextUtils.isEmpty(Neighborhood) ? "" : " - " + Neighborhood) +
                (TextUtils.isEmpty(City) ? "" : " - " + City) +
                (TextUtils.isEmpty(State) ? "" : " - " + State);
    }

    public String getCartId() {
        return CartId;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public String getRegionId() {
        return RegionId;
    }

    public void setRegionId(String regionId) {
        RegionId = regionId;
    }

}
