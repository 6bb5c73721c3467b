/*
 * Sends representative and client authentication requests for the B2B flow and relays each
 * Gson-parsed JSON reply to a typed callback. A single lazily created instance holds the base URL
 * taken from MibevelServiceConfig on first access. validateClient and getClient build their URLs
 * on that base URL, while userLogin targets a fixed absolute address. Every method goes through
 * the shared Service singleton and forwards any MibevelError unchanged to the caller's
 * returnError.
 */
package br.com.mibevel.clientpresenter;

import android.content.Context;

import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Representative;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * B2B client service.
 */
public class ClientB2BService {

    private static ClientB2BService instance = null;
    private String baseUrl;

    /**
     * Gets instance.
     *
     * @param ctx the ctx
     * @return the instance
     */
    public static ClientB2BService getInstance(Context ctx) {
        if (instance == null) {
            instance = new ClientB2BService();
            // Read once, so the URL in effect at the first call stays for the life of the process.
            instance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
            return instance;
        }

        return instance;
    }

    /**
     * Tries to login a representative with GET behavior
     *
     * @param body     the login form
     * @param callback the callback
     */
    public void userLogin(final LoginBody body, final ClientB2BCallback.RepresentativeReturn callback) {


        String data = "?email=" + encodeQueryValue(body.getEmail()) + "&password=" + encodeQueryValue(body.getPassword());
        // Unlike the other methods in this class, this one does not build on baseUrl.
        String serviceUrl = "https://integrations.example/login" + data;

        // Kept final so the anonymous callback can capture it and reuse it to parse the response.
        final Gson gson = new Gson();

        Service.getInstance().get(serviceUrl, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String r) {
                Representative result = gson.fromJson(r, Representative.class);
                callback.returnSuccess(result);
            }
        });
    }

    private static String encodeQueryValue(String value) {
        try {
            // String.valueOf turns a null argument into the text "null", so a missing field is
            // sent as that word instead of throwing.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; it is
            // rethrown unchecked so callers need no checked exception handling.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Validates a client with POST behavior
     *
     * @param body     the login form
     * @param callback the callback
     */
    public void validateClient(final LoginBody body, final ClientCallback.ClientReturn callback) {
        String serviceUrl = baseUrl + "/auth/ValidateClient";

        final Gson gson = new Gson();
        // The whole LoginBody is serialized to JSON and sent as the post data, whereas userLogin
        // places the fields in the query string.
        String data = gson.toJson(body);
        Service.getInstance().post(serviceUrl, data, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String r) {
                ClientData result = gson.fromJson(r, ClientData.class);
                callback.returnSuccess(result);
            }
        });
    }

    /**
     * Gets client.
     *
     * @param userData the user data
     * @param callback the callback
     */
    public void getClient(ClientData userData, final ClientCallback.ClientReturn callback) {

        final Gson gson = new Gson();

        // The caller's ClientData is sent back to the server whole as JSON, and a fresh ClientData
        // is built from the reply.
        String data = gson.toJson(userData);
        String serviceUrl = baseUrl + "/client/get";

        Service.getInstance().post(serviceUrl, data, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String r) {
                ClientData result = gson.fromJson(r, ClientData.class);
                callback.returnSuccess(result);
            }
        });
    }
}
