/*
 * Wraps the "SalesChannels" array of a JSON reply so that Gson can map it to a list of
 * SalesChannels entries.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesChannelList {

    /**
     * Stays null when the JSON has no "SalesChannels" key, so callers of getSalesChannels must
     * handle null.
     */
    @SerializedName("SalesChannels")
    @Expose
    private List<SalesChannels> SalesChannels = null;

    public List<SalesChannels> getSalesChannels() {
        return SalesChannels;
    }

    public void setSalesChannels(List<SalesChannels> salesChannels) {
        SalesChannels = salesChannels;
    }

}
