/*
 * Fetches the Home model from the "/api/home" endpoint. getHome joins the base URL, held by one
 * lazily created shared instance, with that path and issues a GET through the shared Service. It
 * then hands either the parsed Home or the MibevelError to the caller's HomeCallback.HomeReturn.
 */
package br.com.mibevel.home_presenter;

import android.content.Context;

import br.com.mibevel.homepresenter.HomeCallback;
import br.com.mibevel.provider.model.Home;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public class HomeService {

    private static HomeService instance;

    private String baseUrl;

    public static HomeService getInstance(Context context) {

        if (instance == null) {
            instance = new HomeService();
            // The base URL is read from MibevelServiceConfig only once, on the first call; later
            // calls reuse this instance and the URL stored then.
            instance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
            return instance;
        }

        return instance;
    }


    public void getHome(HomeCallback.HomeReturn callback) {
        String url = this.baseUrl + "/api/home";

        Gson gson = new Gson();

        Service.getInstance().get(url, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String response) {
                // A malformed body makes fromJson throw JsonSyntaxException inside this callback,
                // and nothing here catches it.
                Home home = gson.fromJson(response, Home.class);
                callback.returnSuccess(home);
            }
        });
    }

}
