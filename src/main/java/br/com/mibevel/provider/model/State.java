/*
 * Maps a state entry from JSON: its name, its UF code and a cart id, all strings read and written
 * through plain getters and setters.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class State {

    @SerializedName("CartId")
    @Expose
    private String CartId;
    @SerializedName("name")
    @Expose
    private String Name;
    @SerializedName("UF")
    @Expose
    private String UF;

    public String getUF() {
        return UF;
    }

    public void setUF(String UF) {
        this.UF = UF;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCartId() {
        return CartId;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }
}
