/*
 * Represents one message deserialized by Gson, with text, title, flags, sender device details and
 * an optional Redirect. Its natural ordering is by send time: compareTo turns each sendDate string
 * into epoch milliseconds through getTime and compares the two numbers, so sorting a list puts the
 * oldest message first. A date that cannot be parsed counts as 0 and so sorts before every parsed
 * date.
 */
package br.com.mibevel.provider.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageResult implements Comparable<MessageResult> {

    /**
     * Filled from the lowercase id key, unlike the capitalized keys of the other fields.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("Text")
    @Expose
    private String text;
    @SerializedName("CustomData")
    @Expose
    private String customData;
    @SerializedName("Type")
    @Expose
    private int type;
    @SerializedName("ExpirationTime")
    @Expose
    private int expirationTime;
    /**
     * Kept as text; only compareTo converts it, through getTime, each time two messages are
     * compared.
     */
    @SerializedName("SendDate")
    @Expose
    private String sendDate;
    @SerializedName("SendPush")
    @Expose
    private boolean sendPush;
    @SerializedName("Global")
    @Expose
    private boolean global;
    @SerializedName("Open")
    @Expose
    private boolean open;
    @SerializedName("Device")
    @Expose
    private String device;
    @SerializedName("Redirect")
    @Expose
    private Redirect redirect;
    /**
     * Filled from the ClientToken JSON key; the accessors keep the field's name clientTokenf.
     */
    @SerializedName("ClientToken")
    @Expose
    private String clientTokenf;
    @SerializedName("DeviceId")
    @Expose
    private String deviceId;
    @SerializedName("Title")
    @Expose
    private String title;

    /**
     *
     * @return
     * The id
     */
    public int getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The text
     */
    public String getText() {
        return text;
    }

    /**
     *
     * @param text
     * The Text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     *
     * @return
     * The customData
     */
    public String getCustomData() {
        return customData;
    }

    /**
     *
     * @param customData
     * The CustomData
     */
    public void setCustomData(String customData) {
        this.customData = customData;
    }

    /**
     *
     * @return
     * The type
     */
    public int getType() {
        return type;
    }

    /**
     *
     * @param type
     * The Type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     *
     * @return
     * The expirationTime
     */
    public int getExpirationTime() {
        return expirationTime;
    }

    /**
     *
     * @param expirationTime
     * The ExpirationTime
     */
    public void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     *
     * @return
     * The sendDate
     */
    public String getSendDate() {
        return sendDate;
    }

    /**
     *
     * @param sendDate
     * The SendDate
     */
    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    /**
     *
     * @return
     * The sendPush
     */
    public boolean getSendPush() {
        return sendPush;
    }

    /**
     *
     * @param sendPush
     * The SendPush
     */
    public void setSendPush(boolean sendPush) {
        this.sendPush = sendPush;
    }

    /**
     *
     * @return
     * The global
     */
    public boolean getGlobal() {
        return global;
    }

    /**
     *
     * @param global
     * The Global
     */
    public void setGlobal(boolean global) {
        this.global = global;
    }

    /**
     *
     * @return
     * The open
     */
    public boolean getOpen() {
        return open;
    }

    /**
     *
     * @param open
     * The Open
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     *
     * @return
     * The device
     */
    public String getDevice() {
        return device;
    }

    /**
     *
     * @param device
     * The Device
     */
    public void setDevice(String device) {
        this.device = device;
    }

    /**
     *
     * @return
     * The redirect
     */
    public Redirect getRedirect() {
        return redirect;
    }

    /**
     *
     * @param redirect
     * The Redirect
     */
    public void setRedirect(Redirect redirect) {
        this.redirect = redirect;
    }

    /**
     *
     * @return
     * The clientToken
     */
    public String getClientTokenf() {
        return clientTokenf;
    }

    /**
     *
     * @param clientTokenf
     * The ClientToken
     */
    public void setClientTokenf(String clientTokenf) {
        this.clientTokenf = clientTokenf;
    }

    /**
     * Reads the same field as getOpen, so both accessor styles return one value.
     */
    public boolean isOpen() {
        return open;
    }

    public boolean isGlobal() {
        return global;
    }

    public boolean isSendPush() {
        return sendPush;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns -1, 0 or 1 instead of the difference of the two longs, which keeps the result
     * correct for gaps too large for an int. Example: if this message's date parses to 1000 ms and
     * the other's to 2000 ms, me < his gives -1 and this message sorts first.
     */
    @Override
    public int compareTo(@NonNull MessageResult another) {

        // Both sides go through getTime, so two messages whose dates both fail to parse become 0
        // and compare as equal.
        long me = getTime(this.sendDate),
                his = getTime(another.getSendDate());

        if(me < his)
            return -1;
        else if(me == his)
            return 0;

        return 1;
    }

    private long getTime(String date){
        // A new formatter is built on every call; it uses the device's default time zone and reads
        // year-month-day, a literal T, then hours, minutes and seconds, and
        // DateFormat.parse(String) may stop before the end of the text, so characters after the
        // seconds are not read.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Stays 0 when parsing fails, and that is the value the caller then compares.
        long response = 0;
        try {
            Date time = format.parse(date);
            response = time.getTime();
        } catch (Exception e){
            Log.e("MessageResult", e.getMessage());
        }
        return response;
    }

    /**
     *
     * @return
     * The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @param title
     * The Title
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
