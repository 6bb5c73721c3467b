package br.com.mibevel.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.mibevel.provider.model.MessageResult;
import br.com.mibevel.provider.singleton.MibevelConfig;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GlobalMessagesManager {

    public static String KEY_GLOBAL_MESSAGES_IDS = "NotificationGlobalIds";
    public static String KEY_GLOBAL_MESSAGES = "NotificationMessages";
    public static String KEY_GLOBAL_MESSAGES_QUANTITY = "NotificationQuantity";

    private Context context;
    private SharedPreferences sharedPreferences;
    private Gson gson;

    public GlobalMessagesManager(Context context) {
        this.context = context;
        this.sharedPreferences = MibevelConfig.getOurInstance().getSharedPreferences(context);
        this.gson = new Gson();
    }

    /**
     * Merges new ids into the saved list, skipping ones already stored; mutates the caller's list
     * by removing those duplicates.
     */
    public void updateGlobalMessagesIds(List<Integer> messagesIds) {

        // An empty list leaves storage untouched.
        if (messagesIds.size() <= 0) return;

        // Null when nothing is saved yet, because the stored default is an empty string.
        Integer[] savedIds = getGlobalMessagesId();
        ArrayList<Integer> listGlobalIds = savedIds != null
                ? new ArrayList<>(Arrays.asList(savedIds))
                : new ArrayList<Integer>();
        // drop the ids that are already saved, walking backwards so removal keeps indexes valid
        for (int i = messagesIds.size() - 1; i >= 0; i--) {
            for (Integer savedGlobal : listGlobalIds) {
                if (messagesIds.get(i).equals(savedGlobal)) {
                    messagesIds.remove(i);
                    break;
                }
            }
        }

        // Writes only when at least one new id remains, e.g. saved [1,2] plus [2,3] stores
        // [1,2,3].
        if(messagesIds.size() > 0) {
            listGlobalIds.addAll(messagesIds);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_GLOBAL_MESSAGES_IDS, gson.toJson(listGlobalIds)); // saved ids update
            editor.apply();
        }
    }

    /**
     * Counts messages whose open flag is false, despite the local variable name.
     */
    public int getGlobalUnreadCount() {

        MessageResult[] messages = getGlobalMessages();
        if (messages != null && messages.length > 0) {
            int read = 0;
            for (MessageResult message : messages) {
                if (!message.getOpen()) {
                    read += 1;
                }
            }
            return read;
        } else {
            return 0;
        }
    }

    /**
     * Rewrites the whole stored array with the matching message marked open.
     */
    public void setMessageRead(int messageId) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // With nothing stored this is null and the loop below cannot run on it.
        MessageResult[] messages = getGlobalMessages();

        for (MessageResult message : messages) {
            if (message.getId() == messageId) {
                message.setOpen(true);
            }
        }

        // Ids that match nothing still rewrite the same array unchanged.
        String json = gson.toJson(messages);
        editor.putString(KEY_GLOBAL_MESSAGES, json);
        editor.apply();
    }


    /*
    * PRIVATE METHODS
    * */
    private MessageResult[] getGlobalMessages() {
        String json = getGlobalMessagesJson();
        MessageResult[] gb =
                gson.fromJson(json, MessageResult[].class);
        return gb;
    }

    private String getGlobalMessagesJson() {
        return sharedPreferences.getString(KEY_GLOBAL_MESSAGES, "");
    }

    private Integer[] getGlobalMessagesId() {
        String json = getGlobalMessagesIdJson();
        Integer[] globals =
                gson.fromJson(json, Integer[].class);
        return globals;
    }

    private String getGlobalMessagesIdJson() {
        return sharedPreferences.getString(KEY_GLOBAL_MESSAGES_IDS, "");
    }
}
