/*
 * Maps the general reply of a server call: a status, a message, a success flag and optional cart
 * id, token and validation values, filled by Gson and read through getters.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReturnMessage {

    @Expose
    @SerializedName("CartId")
    private String CartId;

    @Expose
    @SerializedName("IsValidated")
    private String IsValidated;


    @Expose
    @SerializedName("Status")
    private String Status;
    @Expose
    @SerializedName("Message")
    private String Message;
    @Expose
    @SerializedName("Token")
    private String Token;

    /**
     * Primitive boolean defaulting to false, so a reply without a "Success" key reads as not
     * successful.
     */
    @Expose
    @SerializedName("Success")
    private boolean Success = false;

    public ReturnMessage(){}

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCartId() {
        return CartId;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    /**
     * Builds a debug string from cart id, status, message, token and validation value. Success is
     * left out, so read getSuccess separately.
     */
    @Override
    public String toString() {
        return "ReturnMessage{" +
                "CartId='" + CartId + '\'' +
                ", Status='" + Status + '\'' +
                ", Message='" + Message + '\'' +
                ", Token='" + getToken() + '\'' +
                ", IsValidated='" + IsValidated + '\'' +
                '}';
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public boolean getSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
