package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * One coupon of a group; url is the page that shows it.
 */
public class CouponsItemsEntry {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
