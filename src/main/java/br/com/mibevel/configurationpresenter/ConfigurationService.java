/*
 * Wraps the configuration HTTP calls. Each public method builds an endpoint from the base URL held
 * by a lazily created singleton, serializes any request object with Gson, and hands a
 * ServiceCallback to the shared Service. On success, the raw response is parsed into the model the
 * caller expects and passed to its typed callback. Errors are forwarded unchanged. All requests
 * complete asynchronously through the callback, so callers first get the instance and then react
 * inside their callback rather than on return.
 */
package br.com.mibevel.configurationpresenter;

import android.content.Context;

import br.com.mibevel.provider.model.ClientInfoVtexDay;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.provider.model.StorePreference;
import br.com.mibevel.provider.model.ThemeConfiguration;
import br.com.mibevel.provider.model.ThemeRequest;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public class ConfigurationService {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ConfigurationService instance;
    private String baseUrl;

    public static ConfigurationService getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigurationService();
            // The base URL is read only once, when the singleton is created, so a later change in
            // MibevelServiceConfig does not reach this instance. Every endpoint below except the
            // nature-operation one is this value plus a path such as /api/theme.
            instance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
        }
        return instance;
    }

    public void getMibevelTheme(ConfigurationCallback.MibevelThemeReturn callback) {
        final String endPoint = baseUrl + "/api/theme";

        final Gson gson = new Gson();

        Service.getInstance().get(endPoint, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String response) {
                // Gson parsing runs inside the success callback, so a response that is not valid
                // JSON for MibevelTheme throws there instead of reaching returnError.
                MibevelTheme mibevelTheme = gson.fromJson(response, MibevelTheme.class);

                callback.returnSuccess(mibevelTheme);
            }
        });
    }

    /**
     * Posts the client info as JSON with the standard header. Both callbacks are empty, so the
     * caller receives neither the response nor any error.
     */
    public void setClientInfoVtexDay(ClientInfoVtexDay clientInfoVtexDay) {
        final String endPoint = baseUrl + "/api/vtexday/client";
        final String json = new Gson().toJson(clientInfoVtexDay);
        ServiceCallback serviceCallback = new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
            }

            @Override
            public void returnSuccess(@NotNull String response) {
            }
        };
        Service.getInstance().post(endPoint, Service.getHeader(), json, serviceCallback);
    }

    /**
     * Posts the theme request and parses the reply as a ThemeConfiguration. The same Gson instance
     * serializes the request and later, inside the callback, deserializes the response.
     */
    public void setMibevelThemeVtexDay(ThemeRequest themeRequest, ConfigurationCallback.ThemeConfigurationReturn callback) {
        final String endPoint = baseUrl + "/api/vtexday";

        Gson gson = new Gson();
        final String json = gson.toJson(themeRequest);

        ServiceCallback serviceCallback = new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String response) {
                // Gson returns null for an empty body, so callback.returnSuccess may receive null
                // rather than an error.
                ThemeConfiguration themeConfiguration = gson.fromJson(response, ThemeConfiguration.class);
                callback.returnSuccess(themeConfiguration);
            }
        };
        Service.getInstance().post(endPoint, Service.getHeader(), json, serviceCallback);
    }

    /**
     * Uses the same endpoint as setMibevelThemeVtexDay but issues a GET, carrying the serialized
     * configuration as the request body argument.
     */
    public void getMibevelThemeVtexDay(ThemeConfiguration themeConfiguration, ConfigurationCallback.ThemeConfigurationReturn callback) {
        final String endPoint = baseUrl + "/api/vtexday";

        Gson gson = new Gson();
        final String json = gson.toJson(themeConfiguration);

        ServiceCallback serviceCallback = new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String response) {
                ThemeConfiguration themeConfiguration = gson.fromJson(response, ThemeConfiguration.class);
                callback.returnSuccess(themeConfiguration);
            }
        };
        // This GET overload takes the header and the JSON string, unlike the two-argument get used
        // by getMibevelTheme and getStorePreference.
        Service.getInstance().get(endPoint, Service.getHeader(), json, serviceCallback);
    }

    /**
     * Fetches /api/config without the header argument and maps the body to StorePreference.
     */
    public void getStorePreference(ConfigurationCallback.StorePreferenceReturn callback) {
        final String endPoint = baseUrl + "/api/config";

        final Gson gson = new Gson();

        ServiceCallback serviceCallback = new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String response) {
                StorePreference storePreference = gson.fromJson(response, StorePreference.class);

                callback.returnSuccess(storePreference);
            }
        };
        Service.getInstance().get(endPoint, serviceCallback);
    }

    public void getNatureOperationConfig(ConfigurationCallback.NatureOperationReturn callback) {
        // An absolute endpoint that does not use baseUrl, so it stays the same whatever
        // MibevelServiceConfig returns.
        final String endPoint = "https://integrations.store.example/config";

        ServiceCallback serviceCallback = new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String response) {
                // The body is passed through as a raw string, and any parsing is left to the
                // callback.
                callback.returnSuccess(response);
            }
        };
        Service.getInstance().get(endPoint, serviceCallback);
    }

}
