/*
 * Runs when OneSignal receives a notification. It parses the additional data into a Push, fills in
 * the V2 service URL only if none is stored, posts a PushReceivedNotify event and logs event 9. It
 * always returns false, so OneSignal still displays the notification itself.
 */
package br.com.mibevel.base.push;

import android.text.TextUtils;
import android.util.Log;

import br.com.mibevel.base.R;
import br.com.mibevel.base.event.PushReceivedNotify;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.Push;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;

import com.google.gson.Gson;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

public class OneSignalNotificationExtenderService extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        try {
            if (receivedResult.payload.additionalData == null) {
                // A notification without additional data is left untouched.
                return false;
            }

            Push push = new Gson().fromJson(receivedResult.payload.additionalData.toString(), Push.class);

            if (TextUtils.isEmpty(MibevelServiceConfig.getInstance().getServiceUrlV2())) {
                MibevelServiceConfig.getInstance().setServiceURLV2(getApiUrl(push));
            }

            new PushReceivedNotify(push).post();

            Methods.setEvent(push.getPushId().toString(), this.getApplicationContext(), 9);

        } catch (Exception e) {
            // Any failure, including unparseable data or a null push id, is logged and swallowed,
            // and the method still returns false.
            Log.e(this.getClass().getSimpleName(), "Erro ao decodificar conteúdo do push.");

            e.printStackTrace();
        }

        return false;
    }

    private String getApiUrl(Push push){
        if(TextUtils.isEmpty(push.getApiUrl())){
            return getApplicationContext().getResources().getString(R.string.MIBEVEL_API);
        }else if(!push.getApiUrl().contains("https:") && !push.getApiUrl().contains("http:")){
            return "https://"+push.getApiUrl();
        }else{
            return push.getApiUrl();
        }

    }

}
