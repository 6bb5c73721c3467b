/*
 * Lists the app's modules as enum constants, each holding a fixed string in its type property;
 * every string is the constant's name prefixed with MIBEVEL_.
 */
package br.com.mibevel.controller.enumeration

enum class ModuleName(val type: String) {
    HOME("MIBEVEL_HOME"),
    EXTERNAL_API_ADJUST("MIBEVEL_EXTERNAL_API_ADJUST"),
    EXTERNAL_API_APPSFLYER("MIBEVEL_EXTERNAL_API_APPSFLYER"),
    EXTERNAL_API_FACEBOOK("MIBEVEL_EXTERNAL_API_FACEBOOK"),
    EXTERNAL_API_FIREBASE("MIBEVEL_EXTERNAL_API_FIREBASE"),
    EXTERNAL_API_FLURRY("MIBEVEL_EXTERNAL_API_FLURRY"),
    CUSTOM_CHECKOUT("MIBEVEL_CUSTOM_CHECKOUT"),
    CUSTOM_CART_ACTIVITY("MIBEVEL_CUSTOM_CART_ACTIVITY"),
    SHOPPING_LIST("MIBEVEL_SHOPPING_LIST"),
    B2B_HOME("MIBEVEL_B2B_HOME")
}
