package br.com.mibevel.provider.model;

/**
 * Telesales login and chosen seller (utm), kept as JSON in the preferences under
 * KEY_TELESALES_CREDENTIALS and sent as request headers.
 */
public class TeleSalesCredentials {
    public static final String KEY_TELESALES_CREDENTIALS = "TeleSalesCredentials";

    private String email;
    private String password;
    private String utm;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUtm() {
        return utm;
    }

    public void setUtm(String utm) {
        this.utm = utm;
    }
}
