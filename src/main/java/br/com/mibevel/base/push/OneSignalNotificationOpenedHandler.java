/*
 * Handles a tapped OneSignal notification. It parses the additional data into a Push, sets the V2
 * service URL through the context-taking setter when none is stored, puts the Push into
 * OneSignal's pending slot for a screen to consume and logs event 10. The application context
 * given at construction is used both for the fallback API string and for the event call.
 */
package br.com.mibevel.base.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.Push;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;

import com.google.gson.Gson;
import com.onesignal.OSNotificationOpenResult;

public class OneSignalNotificationOpenedHandler implements com.onesignal.OneSignal.NotificationOpenedHandler {

    /**
     * OneSignal.init passes the application context here, not the activity itself.
     */
    private final Context context;

    public OneSignalNotificationOpenedHandler(Context applicationContext) {
        this.context = applicationContext;
    }


    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        try {
            if (result.notification.payload.additionalData == null) {
                return;
            }

            Push push = new Gson().fromJson(result.notification.payload.additionalData.toString(), Push.class);

            // An existing URL is kept and only an empty one is filled, so the first push's host
            // stays until the URL is cleared.
            if (TextUtils.isEmpty(MibevelServiceConfig.getInstance().getServiceUrlV2())) {
                MibevelServiceConfig.getInstance().setServiceURLV2(context, getApiUrl(push));
            }

            OneSignal.setPush(push);
            Methods.setEvent(push.getPushId().toString(), this.context, 10);

        } catch (Exception e) {
            // Bad payloads or a null push id end here. In that case the pending slot is not set,
            // or keeps its earlier value.
            Log.e(this.getClass().getSimpleName(), "Erro ao decodificar conteúdo do push.");

            e.printStackTrace();
        }
    }

    private String getApiUrl(Push push){
        if(TextUtils.isEmpty(push.getApiUrl())){
            return context.getResources().getString(R.string.MIBEVEL_API);
        }else if(!push.getApiUrl().contains("https:") && !push.getApiUrl().contains("http:")){
            return "https://"+push.getApiUrl();
        }else{
            return push.getApiUrl();
        }

    }

}
