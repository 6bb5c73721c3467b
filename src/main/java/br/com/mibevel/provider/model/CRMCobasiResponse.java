/*
 * Gson data object holding a Message and a Code from a response, both strings under capitalized
 * keys.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Classe de CRMCobasiResponse
 */
public class CRMCobasiResponse {

    /**
     * Constructor
     */
    public CRMCobasiResponse() {

    }

    @SerializedName("Message")
    @Expose
    private String Message;

    /**
     * Code is kept as text, so both numeric and non-numeric codes bind; an absent key leaves null.
     */
    @SerializedName("Code")
    @Expose
    private String Code;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

}
