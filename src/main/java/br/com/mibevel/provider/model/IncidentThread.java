package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * One message of an incident; Owner "cliente" (or none) is the client, Date is ISO-8601.
 * status is local: 1 sending, 2 failed.
 */
public class IncidentThread {
    @SerializedName("Text")
    private String Text;
    @SerializedName("Owner")
    private String Owner;
    @SerializedName("Date")
    private String Date;

    private int status;

    public String getText() {
        return Text;
    }

    public String getOwner() {
        return Owner;
    }

    public String getDate() {
        return Date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
