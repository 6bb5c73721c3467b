package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a postal code lies in a served region, with the message to show.
 */
public class PostalCodeRangeResponse {
    @SerializedName("Message")
    private String Message;
    @SerializedName("Success")
    private boolean Success;

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return Success;
    }
}
