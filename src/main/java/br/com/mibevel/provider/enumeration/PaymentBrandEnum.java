/*
 * Payment brands and methods that the server sends as numeric string codes "0" to "20", mapped by
 * Gson through @SerializedName; code "0" is NAO_ENCONTRADO.
 */
package br.com.mibevel.provider.enumeration;

import com.google.gson.annotations.SerializedName;

/**
 * Codes run without gaps in declaration order, so here ordinal() equals the code. Inserting a
 * constant mid-list would break that equality, while the Gson mapping would still follow the
 * annotations.
 */
public enum PaymentBrandEnum {

    @SerializedName(value = "0") NAO_ENCONTRADO, //0

    @SerializedName(value = "1") BOLETO, //1

    @SerializedName(value = "2") MASTER_CARD, //2

    @SerializedName(value = "3") VISA, //3

    @SerializedName(value = "4") VISA_ELECTRON, //4

    @SerializedName(value = "5") AMERICAN_EXPRESS, //5

    @SerializedName(value = "6") DINERS_CLOUB, //6

    @SerializedName(value = "7") ELO, //7

    @SerializedName(value = "8") HIPER_CARD, //8

    @SerializedName(value = "9") HIPER, //9

    @SerializedName(value = "10") STELO, //10

    @SerializedName(value = "11") EXPERIENCE_CARD_POLISHOP, //11

    @SerializedName(value = "12") SCOTIABANK, //12

    @SerializedName(value = "13") OXXO, //13

    @SerializedName(value = "14") SANTANDER, //14

    @SerializedName(value = "15") IXE, //15

    @SerializedName(value = "16") BANCOMER, //16

    @SerializedName(value = "17") SEVENELEVEN, //17

    @SerializedName(value = "18") CREDIT_CARD_MACHINE,

    @SerializedName(value = "19") FOOD_CARD,

    @SerializedName(value = "20") MONEY //20
}
