package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * A theme saved under a code, with the store url it belongs to.
 */
public class ThemeConfiguration {
    @SerializedName("code")
    private String code;
    @SerializedName("theme")
    private MibevelTheme theme;
    @SerializedName("url")
    private String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public MibevelTheme getTheme() {
        return theme;
    }

    public String getUrl() {
        return url;
    }
}
