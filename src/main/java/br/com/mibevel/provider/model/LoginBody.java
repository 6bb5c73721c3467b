/*
 * Login request body that Gson writes with the email, password, Pin, Token and session keys.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginBody {

    @Expose
    @SerializedName("email")
    private String Email;
    /**
     * Held as a plain String in memory and written to the JSON as given; no hashing is done here.
     */
    @Expose
    @SerializedName("password")
    private String Password;
    @Expose
    @SerializedName("Pin")
    private String Pin;
    @Expose
    @SerializedName("Token")
    private String Token;
    /**
     * A default Gson leaves out any of these fields that are null, so a body with only email and
     * password set sends just those two keys.
     */
    @Expose
    @SerializedName("session")
    private String session;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getPin() {
        return Pin;
    }

    public void setPin(String pin) {
        Pin = pin;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
