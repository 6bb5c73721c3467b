/*
 * Holds the fields of a client report as a Gson-mapped bean, with @Expose on every field so that a
 * Gson instance built to skip unexposed fields still reads and writes all twelve. The String
 * fields and the image list start non-null. A report made with the no-argument constructor
 * therefore serializes empty values instead of dropping keys, while Type starts at 0.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ClientReport {

    @Expose
    private String CartId = "";
    @Expose
    private String Description = "";
    @Expose
    private String DeviceId = "";
    @Expose
    private String Email = "";
    @Expose
    private String Name = "";
    @Expose
    private List<String> Images = new ArrayList<>();
    @Expose
    private String Platform = "";
    @Expose
    private String PlayerId = "";
    @Expose
    private String Priority = "";
    @Expose
    private String PushToken = "";
    @Expose
    private String Store = "";
    @Expose
    private int Type;

    public String getCartId() {
        return CartId;
    }

    /**
     * Setters store the argument as given; passing null replaces the empty-string default, and
     * Gson then omits that key unless it is set to serialize nulls.
     */
    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes the report.
     */
    public List<String> getImages() {
        return Images;
    }

    /**
     * Replaces the list wholesale; a null here undoes the empty-list default.
     */
    public void setImages(List<String> images) {
        Images = images;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public String getPlayerId() {
        return PlayerId;
    }

    public void setPlayerId(String playerId) {
        PlayerId = playerId;
    }

    public String getPriority() {
        return Priority;
    }

    public void setPriority(String priority) {
        Priority = priority;
    }

    public String getPushToken() {
        return PushToken;
    }

    public void setPushToken(String pushToken) {
        PushToken = pushToken;
    }

    public String getStore() {
        return Store;
    }

    public void setStore(String store) {
        Store = store;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
