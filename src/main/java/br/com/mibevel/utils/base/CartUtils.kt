/*
 * Saves the current cart to preferences as Gson JSON. Alongside the JSON it keeps a copy of the
 * cart id and a non-gift item count, so callers can read the id or count without parsing the cart.
 * save writes all three values through one editor, and clearCart blanks all three. get treats a
 * blank cart string as having no cart.
 */
package br.com.mibevel.utils.base

import android.content.Context
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.singleton.MibevelConfig
import com.google.gson.Gson

/**
 * All cart state lives in the shared preferences from MibevelConfig, under the three keys below.
 */
object CartUtils {

    private const val KEY_CART = "Cart"
    private const val KEY_CART_ID = "CartId"
    private const val KEY_CART_QUANTITY = "CartQuantity"

    @JvmStatic
    operator fun get(context: Context): Cart? {
        val sharedPref = MibevelConfig.getInstance().getSharedPreferences(context)
        val cartStr = sharedPref.getString(KEY_CART, "")
        // An empty string means no cart and returns null before Gson runs; it is the default for a
        // missing key and is what clearCart writes.
        if (cartStr == null || cartStr.length == 0) {
            return null
        }
        return Gson().fromJson(cartStr, Cart::class.java)
    }

    @JvmStatic
    fun getId(context: Context): String {
        val sharedPref = MibevelConfig.getInstance().getSharedPreferences(context)
        // Returns an empty string if no cart was ever saved or after either clear method runs.
        return sharedPref.getString(KEY_CART_ID, "")
    }

    @JvmStatic
    fun getQuantity(context: Context): Int {
        return MibevelConfig.getInstance().getSharedPreferences(context).getInt(KEY_CART_QUANTITY, 0)
    }

    @JvmStatic
    fun save(context: Context, cart: Cart) {
        val editor = MibevelConfig.getInstance().getSharedPreferences(context).edit()
        editor.putString(KEY_CART, Gson().toJson(cart))
        editor.putString(KEY_CART_ID, cart.id)

        // Gift items are not counted in the stored quantity
        var quantity = 0
        // For example, items with quantities 2 and 3 plus a gift with quantity 1 store 5; a null
        // item list stores 0.
        if (cart.items != null)
            for (item in cart.items!!) {
                if (!item.isGift)
                    quantity += item.quantity
            }
        editor.putInt(KEY_CART_QUANTITY, quantity)

        // apply updates the in-memory preferences at once and writes to disk in the background;
        // the three keys change together.
        editor.apply()
    }

    @JvmStatic
    fun clearCart(context: Context) {
        val editor = MibevelConfig.getInstance().getSharedPreferences(context).edit()
        // Blank values are written rather than removing the keys; get already reads a blank cart
        // string as no cart.
        editor.putString(KEY_CART, "")
        editor.putString(KEY_CART_ID, "")
        editor.putInt(KEY_CART_QUANTITY, 0)
        editor.apply()
    }

    @Deprecated("Pq raios isso é necessário?")
    @JvmStatic
    fun clearCartId(context: Context) {
        // Blanks only the id; the stored cart JSON and quantity stay as they were.
        val editor = MibevelConfig.getInstance().getSharedPreferences(context).edit()
        editor.putString(KEY_CART_ID, "")
        editor.apply()
    }

}
