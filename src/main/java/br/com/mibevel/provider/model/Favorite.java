/*
 * Gson maps a favorite from JSON: an id with no accessors, a device id, a product id and a
 * platform code. compareTo sorts favorites by product id.
 */
package br.com.mibevel.provider.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Favorite  implements Comparable<Favorite>{

    @SerializedName("id")
    @Expose
    private int Id;

    public Favorite() {}

    public Favorite(String realProductId) {
        this.RealProductId = realProductId;
    }

    @SerializedName("DeviceId")
    @Expose
    private String DeviceId;

    @SerializedName("RealProductId")
    @Expose
    private String RealProductId;

    /**
     * Starts at 2 on each new instance, so it is sent as 2 unless changed, and this class has no
     * setter for it.
     */
    @SerializedName("Platform")
    @Expose
    private int Platform = 2;

    public void setDeviceId(String deviceId) {
        this.DeviceId = deviceId;
    }

    public String getDeviceId() {
        return this.DeviceId;
    }

    public void setRealProductId(String realProductId) {
        this.RealProductId = realProductId;
    }

    public String getRealProductId() {
        return this.RealProductId;
    }

    @Override
    public int compareTo(@NonNull Favorite favorite) {
        // A null id sorts before any non-null id, and two null ids compare as equal.
        if (RealProductId == null || favorite.RealProductId == null) {
            return RealProductId == null ? (favorite.RealProductId == null ? 0 : -1) : 1;
        }
        // Uses plain String ordering, character by character, so A10 sorts before A9 because 1
        // comes before 9.
        return RealProductId.compareTo(favorite.RealProductId);
    }
}
