/*
 * Gson model of one order row; every field comes from the reply, and only url can also be replaced
 * locally through setUrl.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Summary of an order in the list; url fetches its detail.
 */
public class OrderListItem {
    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;
    @SerializedName("status")
    private String status;
    @SerializedName("date")
    private String date;
    /**
     * Being a float, the price is held approximately (19.90 has no exact binary form), and it is 0
     * when the reply omits price.
     */
    @SerializedName("price")
    private float price;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public float getPrice() {
        return price;
    }
}
