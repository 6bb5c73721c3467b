/*
 * Receives GCM messages, reads the nested "notification" bundle and logs the sender and body. It
 * builds and shows no notification itself.
 */
package br.com.mibevel.base.push;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Random;

public class MibevelGcmListenerService extends GcmListenerService {

   private static final String TAG = "Recebido";

    Random randomNumber;

    long ID;

    String message;


    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        Log.i("recebido", "foi");
        Bundle notification = bundle.getBundle("notification");
        // Returns early when the payload has no "notification" bundle, so such messages log only
        // the first line.
        if(notification == null)
            return;
        String message = notification.getString("body");
        String title   = notification.getString("title");

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: "+message);

    }
}
