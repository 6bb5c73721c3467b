/*
 * Stores the signed-in client as Gson JSON under a single preferences key. An empty string under
 * that key marks the logged-out state: logout writes it and isLogged checks for it.
 */
package br.com.mibevel.utils.base

import android.content.Context
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.singleton.MibevelConfig
import com.google.gson.Gson

object ClientUtils {

    private const val CLIENT_DATA = "clientData"

    @JvmStatic
    fun save(context: Context, client: ClientData) {
        val editor = MibevelConfig.getInstance().getSharedPreferences(context).edit()
        editor.putString(CLIENT_DATA, Gson().toJson(client))
        editor.apply()
    }

    @JvmStatic
    operator fun get(context: Context): ClientData? {
        // With the empty default, Gson returns null, so this yields null when nothing was saved or
        // after logout.
        return Gson().fromJson(MibevelConfig.getInstance().getSharedPreferences(context).getString(CLIENT_DATA, ""), ClientData::class.java)
    }

    @JvmStatic
    fun logout(context: Context) {
        val editor = MibevelConfig.getInstance().getSharedPreferences(context).edit()
        editor.putString(CLIENT_DATA, "")
        editor.apply()
    }

    @JvmStatic
    fun isLogged(context: Context): Boolean {
        val string = MibevelConfig.getInstance().getSharedPreferences(context).getString(CLIENT_DATA, "")
        // Any non-empty string counts as logged in; the stored JSON is not parsed here.
        return string!!.length > 0
    }
}
