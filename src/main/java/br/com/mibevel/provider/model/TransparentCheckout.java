/*
 * Gson-mapped checkout descriptor that pairs a type enum with a string id; the accessors only read
 * and assign.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransparentCheckout {

    public enum TransparentCheckoutType {
        /**
         * Gson matches the enum by these names, so JSON "0" or 0 becomes Error and "1" or 1
         * becomes the second constant; any other value deserializes to null.
         */
        @SerializedName("0")
        Error,
        @SerializedName("1")
        MercadoPago
    }

    @SerializedName("Type")
    @Expose
    private TransparentCheckoutType Type;
    @SerializedName("id")
    @Expose
    private String Id;

    /**
     * @return The Type
     */
    public TransparentCheckoutType getType() {
        return Type;
    }

    /**
     * @param type The type
     */
    public void setType(TransparentCheckoutType type) {
        this.Type = type;
    }

    /**
     * @return The Id
     */
    public String getId() {
        return Id;
    }

    /**
     * @param Id The id
     */
    public void setId(String Id) {
        this.Id = Id;
    }

}
