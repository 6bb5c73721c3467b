/*
 * Plain Gson holder for an order type's name, sales type and operations array, exposed as public
 * fields without accessors.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderType {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("salesType")
    public String salesType;

    @Expose
    @SerializedName("operations")
    public String[] operations;
}
