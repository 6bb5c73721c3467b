/*
 * Describes a physical store as mapped from JSON: identity, coordinates, schedule and contact
 * data, an address both as text and as structured info, a freight option, and push settings given
 * as a radius, a cooldown and a message. Stores sort by their Proximity string through compareTo.
 * geoProximity is a separate float that sits outside the annotated JSON mapping.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreLocation implements Comparable<StoreLocation> {
    @SerializedName("id")
    @Expose
    private Integer Id;
    @SerializedName("name")
    @Expose
    private String Name;
    @SerializedName("Latitude")
    @Expose
    private Double Latitude;
    @SerializedName("Longitude")
    @Expose
    private Double Longitude;
    @SerializedName("Schedule")
    @Expose
    private String Schedule;
    @SerializedName("ContactNumber")
    @Expose
    private String ContactNumber;
    @SerializedName("Address")
    @Expose
    private String Address;

    @SerializedName("Contact")
    @Expose
    private String Contact;

    @SerializedName("Image")
    @Expose
    private String Image;

    @SerializedName("Opening")
    @Expose
    private String Opening;

    /**
     * Stored as text but parsed as a double by compareTo, so it must hold a number. The default
     * "0" keeps unset stores comparable and sorts them ahead of any positive value.
     */
    @SerializedName("Proximity")
    @Expose
    private String Proximity = "0";

    /**
     * PushRadius and PushCooldown are primitives, so absent keys read as 0.
     */
    @SerializedName("PushRadius")
    @Expose
    private float PushRadius;

    @SerializedName("PushCooldown")
    @Expose
    private int PushCooldown;

    @SerializedName("PushMessage")
    @Expose
    private String PushMessage;
    @SerializedName("AddressInfo")
    @Expose
    private ClientAddress AddressInfo;

    private float geoProximity = 0;

    @SerializedName("Freight")
    @Expose
    private Freight Freight;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public String getSchedule() {
        return Schedule;
    }

    public void setSchedule(String schedule) {
        Schedule = schedule;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public Freight getFreight() {
        return Freight;
    }

    public void setFreight(Freight freight) {
        Freight = freight;
    }

    /**
     * Shows only the id, name, position, schedule, contact number and address; image, contact,
     * opening, proximity, push settings, address info and freight are left out.
     */
    @Override
    public String toString() {
        return "StoreLocation{" +
                "id=" + Id +
                ", name='" + Name + '\'' +
                ", Latitude=" + Latitude +
                ", Longitude=" + Longitude +
                ", Schedule='" + Schedule + '\'' +
                ", ContactNumber='" + ContactNumber + '\'' +
                ", Address='" + Address + '\'' +
                '}';
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    public String getOpening() {
        return Opening;
    }

    public void setOpening(String opening) {
        Opening = opening;
    }

    public String getProximity() {
        return Proximity;
    }

    public void setProximity(String proximity) {
        Proximity = proximity;
    }

    public float getPushRadius() {
        return PushRadius;
    }

    public void setPushRadius(float pushRadius) {
        PushRadius = pushRadius;
    }

    public int getPushCooldown() {
        return PushCooldown;
    }

    public void setPushCooldown(int pushCooldown) {
        PushCooldown = pushCooldown;
    }

    public String getPushMessage() {
        return PushMessage;
    }

    public void setPushMessage(String pushMessage) {
        PushMessage = pushMessage;
    }

    public ClientAddress getAddressInfo() {
        return AddressInfo;
    }

    public void setAddressInfo(ClientAddress address) {
        this.AddressInfo = address;
    }

    /**
     * Orders stores by the numeric value of Proximity, ascending, so sorting a list puts the
     * smallest value first. For example, "2.5" against "10" parses to 2.5 and 10.0 and returns -1,
     * whereas a text comparison would have put "10" first. A null or non-numeric Proximity makes
     * Double.parseDouble throw, and each call parses both strings up to twice.
     */
    @Override
    public int compareTo(StoreLocation storeLocation) {
        if (Double.parseDouble(getProximity()) > Double.parseDouble(storeLocation.getProximity())) {
            return 1;
        } else if (Double.parseDouble(getProximity()) < Double.parseDouble(storeLocation.getProximity())) {
            return -1;
        }
        return 0;
    }

    public float getGeoProximity() {
        return geoProximity;
    }

    public void setGeoProximity(float geoProximity) {
        this.geoProximity = geoProximity;
    }
}
