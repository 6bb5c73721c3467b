/*
 * Sends device, event, postal-code and bug-report data to the backend. Each method serializes its
 * argument to JSON with Gson, posts it to baseUrl plus a fixed path, and forwards the outcome to a
 * typed EnvironmentCallback. Responses are parsed into DeviceInfo, PostalCodeRangeResponse or
 * ReturnMessage, except in setEvent, which passes the raw string through. The instance comes from
 * getInstance, which sets the base URL before any request is built.
 */
package br.com.mibevel.environmentpresenter;

import android.content.Context;

import br.com.mibevel.provider.model.BugReport;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.DeviceInfo;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.PostalCodeRangeResponse;
import br.com.mibevel.provider.model.ReturnMessage;
import br.com.mibevel.provider.model.SetEvent;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public class EnvironmentService {

    private static EnvironmentService instance;
    private String baseUrl;

    public static EnvironmentService getInstance(Context context) {
        if (instance == null) {
            instance = new EnvironmentService();
            // Read once on first creation and shared by all later calls, so each endpoint is this
            // value plus a path such as /bugreport.
            instance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
        }

        return instance;
    }

    public void setEvent(SetEvent setEvent, EnvironmentCallback.StringReturn callback) {
        final String endPoint = baseUrl + "/storepreference/setevent";

        final String json = new Gson().toJson(setEvent);

        // This post overload takes no header argument, unlike the posts in ConfigurationService
        // that pass Service.getHeader().
        Service.getInstance().post(endPoint, json, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String response) {
                // The response is not parsed, so the callback gets whatever text the server
                // returned.
                callback.returnSuccess(response);
            }
        });
    }

    public void addDevice(DeviceInfo deviceInfo, EnvironmentCallback.DeviceInfoReturn callback) {
        final String endPoint = baseUrl + "/client/adddevice";

        final Gson gson = new Gson();
        final String json = gson.toJson(deviceInfo);

        Service.getInstance().post(endPoint, json, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String response) {
                // The parsed object shadows the deviceInfo parameter, so the callback gets the
                // server's version, not the one that was sent.
                DeviceInfo deviceInfo = gson.fromJson(response, DeviceInfo.class);

                callback.returnSuccess(deviceInfo);
            }
        });
    }

    public void checkPostalCode(ClientAddress clientAddress, EnvironmentCallback.PostalCodeRangeReturn callback) {
        final String endPoint = baseUrl + "/storepreference/checkpostalcode";

        final Gson gson = new Gson();
        final String json = gson.toJson(clientAddress);

        Service.getInstance().post(endPoint, json, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String response) {

                // Gson yields null for an empty body, so callback.returnSuccess can receive null
                // here.
                PostalCodeRangeResponse postalCodeRangeResponse = gson.fromJson(response, PostalCodeRangeResponse.class);

                callback.returnSuccess(postalCodeRangeResponse);
            }
        });
    }

    public void bugReport(BugReport bugReport, EnvironmentCallback.MessageReturn callback) {
        final String endPoint = baseUrl + "/bugreport";

        final Gson gson = new Gson();
        final String json = gson.toJson(bugReport);

        Service.getInstance().post(endPoint, json, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String response) {

                // The reply is parsed by the same Gson instance that built the request body,
                // captured by the anonymous callback.
                ReturnMessage returnMessage = gson.fromJson(response, ReturnMessage.class);

                callback.returnSuccess(returnMessage);
            }
        });
    }

}
