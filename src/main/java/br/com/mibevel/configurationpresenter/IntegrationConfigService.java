/*
 * Fetches the integration config from a base URL resolved through an Android Context. The raw
 * response body goes to a ServiceObserver, and ServiceCallback's returnError is mapped onto the
 * observer's onError.
 */
package br.com.mibevel.configurationpresenter;

import android.content.Context;
import android.support.annotation.NonNull;

import br.com.mibevel.provider.model.IntegrationConfig;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.utils.ServiceObserver;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

/**
 * Singleton client for integration config; its base URL comes from a string resource, not from
 * MibevelServiceConfig.
 */
public class IntegrationConfigService {

    private static IntegrationConfigService instance;
    private String baseUrl;

    public static IntegrationConfigService getInstance(Context context) {
        if (instance == null) {
            instance = new IntegrationConfigService();
            // Only the context given on the first call is read; later calls return the cached
            // instance with that URL.
            instance.baseUrl = context.getString(R.string.MIBEVEL_NEW_API_URL);
        }

        return instance;
    }

    public void getConfig(ServiceObserver<IntegrationConfig> callback) {
        final String endPoint = baseUrl + "/config";

        Service.getInstance().get(endPoint, Service.getHeader(), new ServiceCallback() {
            @Override
            public void returnSuccess(@NonNull String response) {
                // No Gson parsing happens here, so the observer receives the unparsed string.
                callback.returnSuccess(response);
            }

            @Override
            public void returnError(@NonNull MibevelError error) {
                callback.onError(error);
            }
        });
    }
}
