package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body that attaches a client to a cart: by login token, by PIN, by e-mail or as new client data.
 */
public class AddClient {
    @SerializedName("CartId")
    private String CartId;
    @SerializedName("Token")
    private String Token;
    @SerializedName("Pin")
    private String Pin;
    @SerializedName("Email")
    private String Email;
    @SerializedName("NewClient")
    private ClientData NewClient;

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setPin(String pin) {
        Pin = pin;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setNewClient(ClientData newClient) {
        NewClient = newClient;
    }
}
