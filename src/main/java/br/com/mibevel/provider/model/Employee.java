/*
 * Gson maps an employee record from JSON (a code, a name and a cart id) with plain getters and
 * setters.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Employee {

    @SerializedName("Code")
    @Expose
    private String Code;

    /**
     * The key here is lowercase name, while Code and CartId are capitalized; Gson matches each key
     * exactly as written.
     */
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("CartId")
    @Expose
    private String CartId;

    public String getCartId() {
        return CartId;
    }

    public void setCartId(String CartId) {
        this.CartId = CartId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return name;
    }

    public void setName(String Name) {
        this.name = Name;
    }
}
