/*
 * Fetches the integration config from IntegrationConfigService, saves it in Cache on success and
 * reports the outcome to an optional callback. The callback gets the saved config on success. It
 * gets null on a service error, or when the new API URL string resource is empty, in which case no
 * request is made.
 */
package br.com.mibevel.base.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import br.com.mibevel.base.R;
import br.com.mibevel.configurationpresenter.IntegrationConfigService;
import br.com.mibevel.provider.model.IntegrationConfig;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.utils.ServiceObserver;

public abstract class StoreConfigUpdater {
    /**
     * Together with abstract, the private constructor keeps the class from being instantiated or
     * subclassed from outside.
     */
    private StoreConfigUpdater() {}

    /**
     * Retorna um IntegrationConfig caso ele seja salvo com sucesso, se não retorna null
     */
    public static void updateConfig(Context context, final IntegrationConfigUpdated updated) {
        if (TextUtils.isEmpty(context.getString(R.string.MIBEVEL_NEW_API_URL))) {
            if (updated != null) updated.onUpdate(null);
            return;
        }

        // Taken before the async call so the Cache in onSuccess is built from the application
        // context, not the caller's context, which may be an Activity that is gone when the
        // response arrives.
        final Context appContext = context.getApplicationContext();

        IntegrationConfigService.getInstance(context).getConfig(new ServiceObserver<IntegrationConfig>(IntegrationConfig.class) {
            @Override
            public void onError(MibevelError error) {
                Log.e("StoreConfigUpdater", "Ocorreu um erro ao obter o Config de Integração\n#" + error.getCode() + ": " + error.getMessage());
                if (updated != null) updated.onUpdate(null);
            }

            @Override
            public void onSuccess(@NonNull IntegrationConfig integrationConfig) {
                Cache cache = new Cache(appContext);
                cache.saveIntegrationConfig(integrationConfig);
                if (updated != null) updated.onUpdate(integrationConfig);
            }
        });
    }

    public interface IntegrationConfigUpdated {
        void onUpdate(IntegrationConfig integrationConfig);
    }
}
