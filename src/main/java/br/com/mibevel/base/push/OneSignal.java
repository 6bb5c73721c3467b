/*
 * Starts the OneSignal SDK at most once per process and keeps a single pending Push in a static
 * slot. The open handlers fill that slot and screens consume it. init registers the opened
 * handler, shows notifications even while the app is in focus, and stores the player id through
 * DeviceUtil once ids arrive. Consumers check hasPush and then call getPush.
 */
package br.com.mibevel.base.push;

import android.app.Activity;

import br.com.mibevel.base.utils.DeviceUtil;
import br.com.mibevel.provider.model.Push;

public class OneSignal {
    private static Push push;
    private static boolean initialized;

    public static void init(Activity activity) {
        if (OneSignal.initialized) {
            return;
        }
        OneSignal.initialized = true;
        com.onesignal.OneSignal.startInit(activity)
                .inFocusDisplaying(com.onesignal.OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(
                        new OneSignalNotificationOpenedHandler(activity.getApplicationContext()))
                .init();

        // Sets full logcat output and no on-screen log dialogs.
        com.onesignal.OneSignal.setLogLevel(com.onesignal.OneSignal.LOG_LEVEL.VERBOSE, com.onesignal.OneSignal.LOG_LEVEL.NONE);

        com.onesignal.OneSignal.idsAvailable(new com.onesignal.OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                DeviceUtil.setDevice(activity.getApplicationContext(), DeviceUtil.InfoType.OneSignalPlayerId, userId);
            }
        });
    }

    public static boolean hasPush() {
        return OneSignal.push != null;
    }

    /**
     * Reads and clears the slot in one step, so each push is handed out once. A second call
     * returns null until setPush runs again.
     */
    public static Push getPush() {
        Push push = OneSignal.push;
        OneSignal.push = null;
        return push;
    }

    public static void setPush(Push push) {
        OneSignal.push = push;
    }
}
