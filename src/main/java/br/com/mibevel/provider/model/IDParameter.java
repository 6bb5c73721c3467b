/*
 * Wraps a single ID for a JSON body. The field is an Integer, so it can be null, and a default
 * Gson then omits it.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IDParameter {

    @Expose
    @SerializedName("id")
    private Integer Id;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }
}
