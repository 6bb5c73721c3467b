/*
 * Stores which cart is selected for each client, as a JSON array of client/cart pairs in shared
 * preferences, serialized with Gson. Both methods read the whole array, with "[]" as the default
 * when nothing is stored. getSelectedCartId scans it for the client, and setSelectedCartId
 * replaces that client's pair and writes the whole array back.
 */
package br.com.mibevel.base.cart

import android.content.Context

import br.com.mibevel.provider.singleton.MibevelConfig

import com.google.gson.Gson

object CartsManager {

    /**
     * getSelectedCartId overwrites this with each client id it is asked about, so the value is the
     * last client looked up.
     */
    var CURRENT_CLIENT = "CURRENT_CLIENT"
    private val CARTS_PREFERENCE_KEY: String =
        "CARTS_PREFERENCE_KEY"

    fun getSelectedCartId(context: Context, clientId: String): String {
        CURRENT_CLIENT = clientId

        val objectsString =
            MibevelConfig.getInstance().getSharedPreferences(context).getString(
                CARTS_PREFERENCE_KEY,
                "[]"
            )
        val carts: Array<CartPerClient> =
            Gson().fromJson<Array<CartPerClient>>(
                objectsString,
                Array<CartPerClient>::class.java
            )

        // The first pair whose client matches wins; with the default "[]" the array is empty and
        // the empty string is returned.
        carts.toList().forEach {
            if (clientId == it.client) {
                return it.cart
            }
        }

        return ""
    }

    fun setSelectedCartId(context: Context, clientId: String, cartId: String) {
        val objectsString =
            MibevelConfig.getInstance().getSharedPreferences(context).getString(
                CARTS_PREFERENCE_KEY,
                "[]"
            )
        val carts: Array<CartPerClient> =
            Gson().fromJson<Array<CartPerClient>>(
                objectsString,
                Array<CartPerClient>::class.java
            )

        val mutableCarts = carts.toMutableList()

        // Every existing pair for this client is dropped, so the stored list keeps at most one
        // pair per client, and the new pair goes to the end.
        mutableCarts.listIterator().apply {
            while (hasNext()) {
                val cart = next()
                if (clientId == cart.client) {
                    remove()
                }
            }
        }

        mutableCarts.add(CartPerClient(clientId, cartId))

        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        MibevelConfig.getInstance().getSharedPreferences(context).edit().putString(
            CARTS_PREFERENCE_KEY,
            Gson().toJson(mutableCarts)
        ).apply()
    }

    private data class CartPerClient (
        val client: String,
        val cart: String
    )

}
