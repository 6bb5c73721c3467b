/*
 * Saves and reads the logged-in client through ClientUtils, and keeps the session and code strings
 * in the shared preferences returned by MibevelConfig. Logging out clears the session before
 * clearing the client data.
 */
package br.com.mibevel.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.utils.base.ClientUtils;

/**
 * Clients and session utils.
 */
public class ClientUtil {

    public static void saveClient(Context context, ClientData client) {
        // A null context or client makes this a no-op.
        if (context == null || client == null) return;

        ClientUtils.save(context, client);
    }

    public static ClientData getClient(Context context){
        // Never returns null: a missing context or a missing stored client gives an empty
        // ClientData.
        if (context == null) return new ClientData();

        ClientData d = ClientUtils.get(context);

        if (d == null) {
            d = new ClientData();
        }

        return d;
    }


    public static String getSession(Context context){
        SharedPreferences sharedPref = MibevelConfig.getInstance().getSharedPreferences(context);

        sharedPref.edit();
        // Returns "" when no session was stored, or after removeSession or logoutClient.
        return sharedPref.getString("Session", "");
    }

    public static void setSession(Context context, String session){
        SharedPreferences sharedPref = MibevelConfig.getInstance().getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Updates the service config's in-memory session key together with the stored value so
        // both match. apply() writes the preference asynchronously.
        MibevelServiceConfig.getInstance().setSessionKey(session);
        editor.putString("Session", session);
        editor.apply();
    }
    
    public static void removeSession(Context context){
        SharedPreferences sharedPref = MibevelConfig.getInstance().getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Clears both copies to "", the same state that setSession(context, "") produces.
        MibevelServiceConfig.getInstance().setSessionKey("");
        editor.putString("Session", "");
        editor.apply();
    }

    public static String getCode(Context context){
        SharedPreferences sharedPref = MibevelConfig.getInstance().getSharedPreferences(context);

        sharedPref.edit();
        // The value is stored under "vtexcode" and reads as "" when unset.
        return sharedPref.getString("vtexcode", "");
    }

    public static void setCode(Context context, String session){
        SharedPreferences sharedPref = MibevelConfig.getInstance().getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("vtexcode", session);
        editor.apply();
    }

    public static void logoutClient(Context context) {
        if (context == null) return;

        setSession(context, "");
        ClientUtils.logout(context);

    }

    public static boolean isClientLogged(Context context){
        // A null context counts as not logged in.
        return context != null && ClientUtils.isLogged(context);
    }

}
