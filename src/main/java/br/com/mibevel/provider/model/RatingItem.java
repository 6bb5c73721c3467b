/*
 * Holds one rating entry as Gson maps it from JSON. Each field is bound to a key by
 * @SerializedName, and the keys match the field names except Id, whose key is lowercase id. Rate
 * is the only number; Created and RateDate stay raw strings, so any parsing or ordering by date
 * has to happen outside this class and depends on the server's format. RatingsReturn carries a
 * list of these for each page.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RatingItem {

    @Expose
    @SerializedName(value = "id")
    private String Id;
    @Expose
    @SerializedName(value = "Title")
    private String Title;
    /**
     * Stays null when the JSON has no StoreResponse key, so it needs a null check before display
     * or string use.
     */
    @Expose
    @SerializedName(value = "StoreResponse")
    private String StoreResponse;
    /**
     * An int, so an entry without a Rate key reads as 0 and cannot be told apart from a real score
     * of 0.
     */
    @Expose
    @SerializedName(value = "Rate")
    private int Rate;
    /**
     * Kept as raw text with no parsing here, so a malformed value is stored as is and only fails
     * where some other code parses it.
     */
    @Expose
    @SerializedName(value = "Created")
    private String Created;
    @Expose
    @SerializedName(value = "RateDate")
    private String RateDate;
    @Expose
    @SerializedName(value = "ReferId")
    private String ReferId;
    @Expose
    @SerializedName(value = "ClientToken")
    private String ClientToken;
    /**
     * Text and Opinion are separate keys, each stored independently; either can be null while the
     * other is set.
     */
    @Expose
    @SerializedName(value = "Text")
    private String Text;
    @Expose
    @SerializedName(value = "Opinion")
    private String Opinion;

    public RatingItem() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getStoreResponse() {
        return StoreResponse;
    }

    public void setStoreResponse(String storeResponse) {
        StoreResponse = storeResponse;
    }

    public int getRate() {
        return Rate;
    }

    public void setRate(int rate) {
        Rate = rate;
    }

    public String getCreated() {
        return Created;
    }

    public void setCreated(String created) {
        Created = created;
    }

    public String getRateDate() {
        return RateDate;
    }

    public void setRateDate(String rateDate) {
        RateDate = rateDate;
    }

    public String getReferId() {
        return ReferId;
    }

    public void setReferId(String referId) {
        ReferId = referId;
    }

    public String getClientToken() {
        return ClientToken;
    }

    public void setClientToken(String clientToken) {
        ClientToken = clientToken;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getOpinion() {
        return Opinion;
    }

    public void setOpinion(String opinion) {
        Opinion = opinion;
    }
}
