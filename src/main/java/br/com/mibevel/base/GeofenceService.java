/*
 * Handles geofence intents and, on entering a store's geofence, posts that store's push message as
 * a notification. Only the first triggering geofence is used: its request id is parsed as a store
 * id and looked up in a JSON store list kept in shared preferences under TAG_STORES. A
 * notification is posted only when the matching store has a non-empty push message and a cooldown
 * allows it. A non-zero global cooldown setting uses one shared expiry time for all stores;
 * otherwise each store keeps its own expiry time, based on that store's push cooldown.
 */
package br.com.mibevel.base;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import br.com.mibevel.provider.model.StoreLocation;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.MibevelConfig;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GeofenceService extends IntentService {
    private static String TAG = "Geofence Service";
    /**
     * Shared-preferences key of the JSON store list this service reads.
     */
    public static String TAG_STORES = "STORES_LIST";

    public GeofenceService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if(!geofencingEvent.hasError()) {
            int transition = geofencingEvent.getGeofenceTransition();
            // Only enter transitions are handled; exit and dwell events, and events with errors,
            // are ignored.
            if(transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
                String requestId = triggeringGeofences.get(0).getRequestId();
                SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(this);
                final String strJson = sharedPreferences.getString(TAG_STORES, "");
                if(!(TextUtils.isEmpty(strJson))){
                    // A TypeToken keeps the generic element type, so Gson builds StoreLocation
                    // objects rather than maps.
                    Type listType = new TypeToken<List<StoreLocation>>(){}.getType();

                    ArrayList<StoreLocation> allStores = new Gson().fromJson(strJson,listType);
                    StoreLocation enteredStore = null;
                    if(allStores!=null&&allStores.size()>0) {
                        // The loop does not stop at a match, so if ids repeat the last matching
                        // store wins.
                        for (int i = 0; i < allStores.size(); i++) {
                            if (allStores.get(i).getId() == Integer.parseInt(requestId)) {
                                enteredStore = allStores.get(i);
                            }
                        }
                    }
                    if(enteredStore!=null&& !(TextUtils.isEmpty(enteredStore.getPushMessage()))){

                        Cache cache = new Cache(this);
                        int cooldown = 0;
                        // getInt throws if the key holds a value of another type; that case is
                        // treated as no global cooldown.
                        try {
                            cooldown = sharedPreferences.getInt(Cache.GLOBAL_COOLDOWN_KEY, 0);
                        } catch (Exception e) {
                            cooldown = 0;
                        }

                        if (cooldown != 0) {
                            // A stored time of zero means no notification has been shown yet; a
                            // time earlier than now means the cooldown has expired. Either case
                            // posts and stores a new expiry time.
                            if(cache.getCacheTimeGlobalGeofence() == 0 || cache.getCacheTimeGlobalGeofence() < System.currentTimeMillis()) {
                                showNotification(enteredStore);
                                cache.saveCacheTimeGlobalGeofence(cooldown);
                            }
                        } else {
                            // The per-store expiry time is keyed by the store id as a string.
                            if(cache.getCacheTimeGeofence(enteredStore.getId().toString()) == 0 || cache.getCacheTimeGeofence(enteredStore.getId().toString()) < System.currentTimeMillis()) {
                                showNotification(enteredStore);
                                cache.saveCacheTimeGeofence(enteredStore.getId().toString(), enteredStore.getPushCooldown());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the store's push message as a notification that opens the app
     *
     * @param storeLocation store whose push message is shown
     */
    private void showNotification(StoreLocation storeLocation) {
        // If the package has no launch intent, no notification is posted.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            return;
        }

        // A service has no activity task, so NEW_TASK is needed, and CLEAR_TASK starts the app in
        // a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("KeyOpenStoreLocation", new Gson().toJson(storeLocation));

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(storeLocation.getPushMessage())
                .setContentIntent(PendingIntent.getActivity(this, storeLocation.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(storeLocation.getPushMessage()))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{150, 300, 150, 600})
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Notifying with the store id replaces an earlier notification for the same store instead
        // of stacking another.
        notificationManager.notify(storeLocation.getId(), notification.build());
    }
}
