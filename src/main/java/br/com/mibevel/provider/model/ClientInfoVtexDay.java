/*
 * Simple Gson-mapped holder for a url, an email and a name read from JSON, with plain getters and
 * setters and no checks.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientInfoVtexDay {

    /**
     * The lower-case key url maps to the capitalised field Url.
     */
    @SerializedName("url")
    @Expose
    private String Url;

    @SerializedName("email")
    @Expose
    private String Email;

    @SerializedName("name")
    @Expose
    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
