/*
 * Gson-mapped data types for a configuration value: JSON codes "0" to "5" select String, Json,
 * Bool, Enum, Key and Int, in declaration order.
 */
package br.com.mibevel.provider.enumeration;

import com.google.gson.annotations.SerializedName;

public enum ConfigurationType {

    @SerializedName(value = "0") String,

    @SerializedName(value = "1") Json,

    @SerializedName(value = "2") Bool,

    @SerializedName(value = "3") Enum,

    @SerializedName(value = "4") Key,

    @SerializedName(value = "5") Int

}
