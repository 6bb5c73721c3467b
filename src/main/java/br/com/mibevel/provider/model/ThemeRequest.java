package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Colour keys are sent as "primary", "secundary" and "header"; the "secundary" spelling is the
 * wire key and must stay as written.
 */
public class ThemeRequest {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("primary")
    @Expose
    private MibevelColor primary;
    /**
     * Field and accessor names follow the "secundary" key, so renaming them alone leaves the JSON
     * unchanged.
     */
    @SerializedName("secundary")
    @Expose
    private MibevelColor secundary;
    @SerializedName("header")
    @Expose
    private MibevelColor header;

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 
     * @param url
     *     The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 
     * @return
     *     The primary
     */
    public MibevelColor getPrimary() {
        return primary;
    }

    /**
     * 
     * @param primary
     *     The primary
     */
    public void setPrimary(MibevelColor primary) {
        this.primary = primary;
    }

    /**
     * 
     * @return
     *     The secundary
     */
    public MibevelColor getSecundary() {
        return secundary;
    }

    /**
     * 
     * @param secundary
     *     The secundary
     */
    public void setSecundary(MibevelColor secundary) {
        this.secundary = secundary;
    }

    /**
     * 
     * @return
     *     The header
     */
    public MibevelColor getHeader() {
        return header;
    }

    /**
     * 
     * @param header
     *     The header
     */
    public void setHeader(MibevelColor header) {
        this.header = header;
    }

}
