/*
 * Carries device and client details mapped to and from JSON under the keys in each
 * @SerializedName: location as strings, identifiers and tokens, and a device type code. By default
 * Gson leaves null fields out of its output, so any field that is never set is omitted rather than
 * sent as null.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    /**
     * Coordinates are stored as strings, so the caller picks their text form; no numeric check is
     * made here.
     */
    @SerializedName("Latitude")
    @Expose
    private String Latitude;
    @SerializedName("Longitude")
    @Expose
    private String Longitude;
    @SerializedName("DeviceId")
    @Expose
    private String DeviceId;
    @SerializedName("PushToken")
    @Expose
    private String PushToken;
    @SerializedName("ClientToken")
    @Expose
    private String ClientToken;
    /**
     * Starts at 2 on each new instance, so it is sent as 2 unless setDeviceType replaces it.
     * Setting it to null drops the key, as with any other null field.
     */
    @SerializedName("DeviceType")
    @Expose
    private Integer DeviceType = 2;
    @SerializedName("ClientEmail")
    @Expose
    private String ClientEmail;

    @SerializedName("GAID")
    @Expose
    private String GAID;
    @SerializedName("PlayerId")
    @Expose
    private String PlayerId;

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    public String getPushToken() {
        return PushToken;
    }

    public void setPushToken(String PushToken) {
        this.PushToken = PushToken;
    }

    public String getClientToken() {
        return ClientToken;
    }

    public void setClientToken(String ClientToken) {
        this.ClientToken = ClientToken;
    }

    public Integer getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(Integer DeviceType) {
        this.DeviceType = DeviceType;
    }

    public String getClientEmail() {
        return ClientEmail;
    }

    public void setClientEmail(String ClientEmail) {
        this.ClientEmail = ClientEmail;
    }

    public String getGAID() {
        return GAID;
    }

    public void setGAID(String GAID){
        this.GAID = GAID;
    }

    public String getPlayerId() {
        return PlayerId;
    }

    public void setPlayerId(String PlayerId) {
        this.PlayerId = PlayerId;
    }

}
