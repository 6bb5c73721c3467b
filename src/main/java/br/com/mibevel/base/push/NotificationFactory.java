/*
 * Turns Pushwoosh push data into an Android notification and records pushes as they arrive.
 * onGenerateNotification fills a compat builder from the header, message, icons and colour, adds
 * link buttons taken from the extras, then applies sound, vibration and cancel behaviour to the
 * built notification. onPushReceived parses the "userdata" extra into a Push, sets the V2 service
 * URL from it and logs event 9. It keeps the Push in a field so that onPushHandle can later hand
 * it to OneSignal's pending slot.
 */
package br.com.mibevel.base.push;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.Push;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;

import com.google.gson.Gson;
import com.pushwoosh.internal.PushManagerImpl;
import com.pushwoosh.notification.AbsNotificationFactory;
import com.pushwoosh.notification.PushData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFactory extends AbsNotificationFactory {

    /**
     * Holds whatever the latest onPushReceived parse returned, including null, and onPushHandle
     * reads it. It stays null until a push has been received.
     */
    private Push push;

    @Override
    public Notification onGenerateNotification(PushData pushData) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
        builder.setContentTitle(getContentFromHtml(pushData.getHeader()));
        builder.setContentText(getContentFromHtml(pushData.getMessage()));
        builder.setSmallIcon(pushData.getSmallIcon());
        builder.setTicker(getContentFromHtml(pushData.getTicker()));
        builder.setWhen(System.currentTimeMillis());

        // add actions
        addRemoteActions(builder, pushData);

        // Uses BigPictureStyle with the message as summary text when there is a picture, BigTextStyle otherwise
        if (pushData.getBigPicture() != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(pushData.getBigPicture()).setSummaryText(getContentFromHtml(pushData.getMessage())));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(getContentFromHtml(pushData.getMessage())));
        }


        if (pushData.getIconBackgroundColor() != null) {
            builder.setColor(pushData.getIconBackgroundColor());
        }

        if (pushData.getLargeIcon() != null) {
            builder.setLargeIcon(pushData.getLargeIcon());
        }

        // The notification must be built first because addSound, addVibration and addCancel act on
        // the finished Notification, not on the builder.
        Notification notification = builder.build();

        // will set vibration and sound
        addSound(notification, pushData.getSound());
        addVibration(notification, pushData.getVibration());
        addCancel(notification);

        return notification;
    }

    private void addRemoteActions(NotificationCompat.Builder builder, PushData pushData) {
        // This optional extra holds a JSON array of objects with "title" and "url". When the extra
        // is absent, the notification gets no action buttons.
        String json = pushData.getExtras().getString("my_actions");
        if (json == null) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(json);

            // Each entry becomes one button that opens its URL with ACTION_VIEW, in array order.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject action = jsonArray.getJSONObject(i);
                String actionTitle = action.getString("title");
                String url = action.getString("url");

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                // Every pending intent uses request code 0 with FLAG_UPDATE_CURRENT, so they
                // differ only through the URL each intent carries as data.
                NotificationCompat.Action mAction = new NotificationCompat
                        .Action(0, actionTitle, PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

                builder.addAction(mAction);

            }
        } catch (JSONException e) {
            // An entry missing "title" or "url" throws out of the loop. Actions added before it
            // stay, later ones are skipped, and the notification is still built.
            e.printStackTrace();
        }
    }




    @Override
    public void onPushReceived(PushData pushData) {
        // The extras bundle is turned into JSON so the "userdata" string can be read. A missing
        // key throws JSONException, which is only printed.
        JSONObject payload = PushManagerImpl.bundleToJSON(pushData.getExtras());
        Log.i("PushReceived", "True");
        try {
            push = new Gson().fromJson(payload.getString("userdata"), Push.class);
            if(push != null) {
                MibevelServiceConfig.getInstance().setServiceURLV2("https://"+push.getApiUrl());
                // Logs event 9 for this push id, the same code the OneSignal extender uses on
                // receipt.
                Methods.setEvent(push.getPushId().toString(), this.getContext(), 9);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPushHandle(Activity pushData) {
        // The opened push goes to the start, which opens its redirect over the home screen.
        OneSignal.setPush(push);
    }
}
