/*
 * Describes one sales channel entry: a name, a button label, a host and an integer type, mapped
 * from JSON by Gson.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SalesChannels {

    /**
     * The JSON key here is lowercase "name" while the other keys are capitalized, and Gson matches
     * keys case-sensitively.
     */
    @SerializedName("name")
    @Expose
    private String Name;
    @SerializedName("ButtonName")
    @Expose
    private String ButtonName;
    @SerializedName("Host")
    @Expose
    private String Host;
    /**
     * Primitive int, so an absent "Type" key reads as 0.
     */
    @SerializedName("Type")
    @Expose
    private int Type;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getButtonName() {
        return ButtonName;
    }

    public void setButtonName(String buttonName) {
        ButtonName = buttonName;
    }

    public String getHost() {
        return Host;
    }

    public void setHost(String host) {
        Host = host;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
