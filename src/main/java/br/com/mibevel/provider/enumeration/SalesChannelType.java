/*
 * Gson-mapped sales channel type: JSON code "0" is Default and "1" is Wholesale.
 */
package br.com.mibevel.provider.enumeration;

import com.google.gson.annotations.SerializedName;

public enum SalesChannelType {

    @SerializedName(value = "0") Default,

    @SerializedName(value = "1") Wholesale
}
