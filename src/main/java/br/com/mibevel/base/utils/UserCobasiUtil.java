/*
 * Keeps the signed-in UserCobasi as a Gson JSON string under one SharedPreferences key obtained
 * through MibevelConfig. save writes it, get reads it back, logout blanks it, and isLogged treats
 * any non-empty stored string as signed in.
 */
package br.com.mibevel.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import br.com.mibevel.provider.model.UserCobasi;
import br.com.mibevel.provider.singleton.MibevelConfig;

import com.google.gson.Gson;

public class UserCobasiUtil {

    private static final String CLIENT_DATA = "userCobasi";

    public static void save(Context context, UserCobasi cobasi) {
        SharedPreferences preferences = MibevelConfig.getInstance().getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CLIENT_DATA, new Gson().toJson(cobasi));
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following get sees the new value.
        editor.apply();
    }


    public static UserCobasi get(Context context) {
        SharedPreferences preferences = MibevelConfig.getInstance().getSharedPreferences(context);
        String userData = preferences.getString(CLIENT_DATA, "");

        Gson gson = new Gson();

        UserCobasi userCobasi = gson.fromJson(userData, UserCobasi.class);

        // Gson returns null for the empty default, so with nothing stored, or after logout, the
        // caller gets a fresh UserCobasi instead of null.
        if (userCobasi == null) {
            return new UserCobasi();
        }

        return gson.fromJson(userData, UserCobasi.class);
    }

    public static void logout(Context context) {

        if(context == null){
            return;
        }

        SharedPreferences preferences = MibevelConfig.getInstance().getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // An empty string is enough for isLogged to return false and for get to return an empty
        // UserCobasi.
        editor.putString(CLIENT_DATA, "");
        editor.apply();
    }


    public static boolean isLogged(Context context) {


        if(context == null){
            return false;
        }

        SharedPreferences preferences = MibevelConfig.getInstance().getSharedPreferences(context);
        String userData = preferences.getString(CLIENT_DATA, "");
        return !TextUtils.isEmpty(userData) && (userData != null);
    }

}
