package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Extra data of a push notification: the API to use, the push id and where it leads.
 */
public class Push {
    @SerializedName("apiUrl")
    private String apiUrl;
    @SerializedName("pushId")
    private String pushId;
    @SerializedName("redirect")
    private Redirect redirect;

    public String getApiUrl() {
        return apiUrl;
    }

    public String getPushId() {
        return pushId;
    }

    public Redirect getRedirect() {
        return redirect;
    }
}
