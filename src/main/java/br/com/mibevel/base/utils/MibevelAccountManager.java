/*
 * Keeps two string lists in the app's shared preferences as Gson JSON arrays: e-mail addresses and
 * seller names. The device's Google account address is put first in returned e-mail lists but
 * never saved. New entries go to the front and exact duplicates are skipped, so each saved list
 * runs newest first. Every read parses the JSON again, and a null parse result becomes an empty
 * list.
 */
package br.com.mibevel.base.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import br.com.mibevel.provider.singleton.MibevelConfig;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MibevelAccountManager {

    private static final String EMAILS_LIST = "emails_list";
    private static final String SELLERSNAME_LIST = "sellers_name_list";
    /**
     * Used both for the shared preferences and for AccountManager lookups.
     */
    private Context context;

    public MibevelAccountManager(Context context) {
        this.context = context;

    }

    /**
     * Returns every saved address, with the device account address put first when one exists; that
     * address goes only into the returned list, never into storage.
     */
    public ArrayList<String> getAllEmails() {
        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        Gson gson = new Gson();
        String emailsListJson = sharedPreferences.getString(EMAILS_LIST, "");
        // Parsed as a raw ArrayList; JSON string elements come back as String values.
        ArrayList<String> emailsList = gson.fromJson(emailsListJson, ArrayList.class);

        if (emailsList == null) {
            emailsList = new ArrayList<>();
        }

        String androidEmail = getAndroidEmail();

        if (!TextUtils.isEmpty(androidEmail)) {
            emailsList.add(0, androidEmail);
        }

        return emailsList;
    }

    public List<String> getEmails() {
        List<String> emailsToReturn;

        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        Gson gson = new Gson();
        String emailsListJson = sharedPreferences.getString(EMAILS_LIST, "");
        ArrayList<String> emailsList = gson.fromJson(emailsListJson, ArrayList.class);

        String androidEmail = getAndroidEmail();

        if (emailsList == null) {
            emailsList = new ArrayList<>();
        }

        if (!TextUtils.isEmpty(androidEmail)) {
            emailsList.add(0, androidEmail);
        }

        // at most the first five e-mails
        if (emailsList.size() > 4) {
            // Example: 6 saved addresses plus a device address give 7, cut to the first 5 with the
            // device address first; 3 saved plus one give all 4. subList returns a view backed by
            // emailsList.
            emailsToReturn = emailsList.subList(0, 5);
        } else {
            emailsToReturn = emailsList;
        }

        return emailsToReturn;
    }

    public void addEmail(final String email) {
        if(TextUtils.isEmpty(email))
            return;

        ArrayList<String> emailsList = getAllEmailsList(context);

        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        SharedPreferences.Editor spe = sharedPreferences.edit();
        Gson gson = new Gson();

        if (emailsList == null) {
            emailsList = new ArrayList<>();
        }

        // contains compares case-sensitively, but the device address is compared ignoring case, so
        // it is never saved. Otherwise the new address goes first and the whole list is rewritten.
        if (!emailsList.contains(email) && !email.equalsIgnoreCase(getAndroidEmail())) {
            emailsList.add(0, email);

            Log.i("email adicionado", email);

            spe.putString(EMAILS_LIST, gson.toJson(emailsList));
            spe.apply();
        }
    }

    private String getAndroidEmail() {
        String returnValue = "";

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

        // Scans Google-type accounts. If several names look like e-mail addresses the last one
        // wins; with none, the result stays empty, and callers test it with TextUtils.isEmpty.
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                returnValue = account.name;
            }
        }

        return returnValue;
    }

    private ArrayList<String> getAllEmailsList(Context context) {
        ArrayList<String> emailsListToReturn;
        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        Gson gson = new Gson();
        String emailsListJson = sharedPreferences.getString(EMAILS_LIST, "");
        emailsListToReturn = gson.fromJson(emailsListJson, ArrayList.class);
        if (emailsListToReturn == null) {
            emailsListToReturn = new ArrayList<>();
        }

        return emailsListToReturn;
    }

    public void addUtm(String sellerName) {

        if(TextUtils.isEmpty(sellerName))
            return;

        ArrayList<String> sellersNameList;

        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        SharedPreferences.Editor spe = sharedPreferences.edit();
        Gson gson = new Gson();

        sellersNameList = getAllUtms();

        if (sellersNameList == null) {
            sellersNameList = new ArrayList<>();
        }

        // No size limit; an exact duplicate leaves the stored list unchanged.
        if (!sellersNameList.contains(sellerName)) {
            sellersNameList.add(0, sellerName);
            Log.i("sellerName adicionado", sellerName);

            spe.putString(SELLERSNAME_LIST, gson.toJson(sellersNameList));
            spe.apply();
        }

    }

    public ArrayList<String> getAllUtms() {
        ArrayList<String> sellersNameListToReturn;
        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        Gson gson = new Gson();
        String sellersNameListJson = sharedPreferences.getString(SELLERSNAME_LIST, "");
        sellersNameListToReturn = gson.fromJson(sellersNameListJson, ArrayList.class);
        if (sellersNameListToReturn == null) {
            sellersNameListToReturn = new ArrayList<>();
        }

        return sellersNameListToReturn;
    }

    public ArrayList<String> getAllUtms(String sellerName) {
        ArrayList<String> sellersNameListToReturn;
        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        Gson gson = new Gson();
        String sellersNameListJson = sharedPreferences.getString(SELLERSNAME_LIST, "");
        sellersNameListToReturn = gson.fromJson(sellersNameListJson, ArrayList.class);
        if (sellersNameListToReturn == null) {
            sellersNameListToReturn = new ArrayList<>();
        }

        ArrayList<String> sellersToReturn = new ArrayList<>();

        for (int i = 0; i < sellersNameListToReturn.size(); i++) {
            // Only the argument is upper-cased, and stored names are compared as saved: "ab"
            // becomes "AB" and matches "ABC" but not "abc".
            if (sellersNameListToReturn.get(i).startsWith(sellerName.toUpperCase())) { // adicionar apenas sellers com mesmo início
                sellersToReturn.add(sellersNameListToReturn.get(i));
            }
        }

        return sellersToReturn;
    }

    public boolean removeUtm(String seller) {
        SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
        Gson gson = new Gson();
        String sellersNameListJson = sharedPreferences.getString(SELLERSNAME_LIST, "");
        ArrayList<String> sellerNameList = gson.fromJson(sellersNameListJson, ArrayList.class);

        // Returns true and rewrites the list whenever a non-empty list was stored, whether or not
        // seller was in it; remove drops only the first equal entry. With nothing stored it
        // returns false.
        if (sellerNameList != null && sellerNameList.size() > 0) {
            sellerNameList.remove(seller);

            String newArrayList = gson.toJson(sellerNameList);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SELLERSNAME_LIST, newArrayList);
            editor.apply();

            return true;
        }

        return false;
    }
}
