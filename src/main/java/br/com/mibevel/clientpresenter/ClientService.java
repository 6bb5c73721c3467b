/*
 * Wraps the customer-account REST endpoints behind callback-based methods on a lazily created
 * singleton: login, registration, profile and address upkeep, password recovery, orders and
 * sales-channel enrollment. getInstance fixes baseUrl once, preferring the V2 URL from
 * MibevelServiceConfig and otherwise falling back to a saved preference or a string resource. Each
 * method appends its path to baseUrl and serializes its argument with Gson where the endpoint
 * takes one. It then calls get, post or put on the shared Service singleton and passes the parsed
 * model, or the MibevelError, to the caller's callback. A few endpoints hand back the raw response
 * string unparsed.
 */
package br.com.mibevel.clientpresenter;

import android.content.Context;
import android.text.TextUtils;

import br.com.mibevel.provider.model.AddRegisterClientSalesChannel;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.ClientToken;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.provider.model.OrderList;
import br.com.mibevel.provider.model.OrderListItem;
import br.com.mibevel.provider.model.RegisterClientBody;
import br.com.mibevel.provider.model.ResetPassword;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Client service.
 */
public class ClientService {

    private static ClientService instance = null;
    /**
     * Set only inside getInstance, and every request URL in this class starts with it.
     */
    private String baseUrl;

    /**
     * Gets instance.
     *
     * @param ctx the ctx
     * @return the instance
     */
    public static ClientService getInstance(Context ctx) {
        if (instance == null) {
            instance = new ClientService();
            // TextUtils.isEmpty treats both null and "" as empty, so either case falls through to
            // the stored value.
            if (TextUtils.isEmpty(MibevelServiceConfig.getInstance().getServiceUrlV2())) {
                // Reads the URL saved under SERVICE_URL_KEY, or the bundled MIBEVEL_API resource
                // when nothing was saved; ctx is needed only on this path and only on the very
                // first call.
                instance.baseUrl = MibevelConfig.getInstance().getSharedPreferences(ctx).getString(MibevelServiceConfig.SERVICE_URL_KEY, ctx.getString(R.string.MIBEVEL_API));
            } else {
                instance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
            }
            return instance;
        }

        return instance;
    }

    /**
     * Tries to login with GET behavior
     *
     * @param body     the login form
     * @param callback the callback
     */
    public void userLogin(final LoginBody body, final ClientCallback.ClientReturn callback) {
        String serviceUrl = baseUrl + "/api/Customer/login";

        // Kept final so the anonymous callback below can reuse it for parsing.
        final Gson gson = new Gson();
        String data = gson.toJson(body);
        // The JSON login body is handed to Service.get as its second argument, and Service decides
        // how it is transmitted.
        Service.getInstance().get(serviceUrl, data, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String r) {
                // If the reply is not valid JSON for ClientData, Gson throws here and the
                // exception leaves returnSuccess, so callback.returnError is not called.
                ClientData result = gson.fromJson(r, ClientData.class);
                callback.returnSuccess(result);
            }
        });
    }

    /**
     * Checks whether the client exists, with GET behavior
     *
     * @param body     the login form
     * @param callback the callback
     */
    public void validateClient(final LoginBody body, final ClientCallback.ClientCheckReturn callback) {
        String serviceUrl = baseUrl + "/api/Customer/exist";

        final Gson gson = new Gson();
        String data = gson.toJson(body);
        Service.getInstance().get(serviceUrl, data, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String r) {
                // The existence check is passed through as raw response text, leaving its
                // interpretation to the caller.
                callback.returnSuccess(r);
            }
        });
    }

    /**
     * Gets client user data
     *
     * @param userData the user data
     * @param callback the callback
     */
    public void getClient(ClientData userData, final ClientCallback.ClientReturn callback) {
        String serviceUrl = baseUrl + "/api/Customer";

        final Gson gson = new Gson();

        // Sends a plain GET with no payload and parses the reply as ClientData.
        Service.getInstance().get(serviceUrl, new ServiceCallback() {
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
     * Creates new client.
     *
     * @param userData the user data
     * @param callback the callback
     */
    public void registerNewClient(RegisterClientBody userData, final ClientCallback.ClientReturn callback) {
        String serviceUrl = baseUrl + "/api/Customer";

        final Gson gson = new Gson();

        String data = gson.toJson(userData);
        // Posts to the same path that getClient reads, so only the HTTP verb separates creating a
        // customer from fetching one.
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
     * Update client data.
     *
     * @param userData the user data PUT behavior
     * @param callback the callback
     */
    public void updateClientData(RegisterClientBody userData, final ClientCallback.ClientReturn callback) {
        String serviceUrl = baseUrl + "/api/Customer/";

        final Gson gson = new Gson();

        String data = gson.toJson(userData);
        // Targets the same resource as registerNewClient but uses PUT, a trailing slash, and the
        // value of Service.getHeader() alongside the JSON.
        Service.getInstance().put(serviceUrl, Service.getHeader(), data, new ServiceCallback() {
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
     * Gets address from cep
     *
     * @param userData the user data
     * @param callback the callback
     */
    public void getAddressFromCep(ClientAddress userData, final ClientCallback.ClientAddressReturn callback) {
        String serviceUrl = baseUrl + "/api/Customer/postalcode";

        final Gson gson = new Gson();

        String data = gson.toJson(userData);
        // Sends the whole ClientAddress as JSON and parses the reply into a new ClientAddress
        // object instead of updating the one passed in.
        Service.getInstance().post(serviceUrl, data, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String r) {
                ClientAddress result = gson.fromJson(r, ClientAddress.class);
                callback.returnSuccess(result);
            }
        });
    }


    /**
     * Register client visit
     *
     * @param eventId the event id
     */
    public void registerVisit(final String eventId) {
        // The event id becomes the last path segment, so an id of "42" ends the URL with
        // /api/Event/Register/42.
        String serviceUrl = baseUrl + "/api/Event/Register/" + eventId;

        // Fire and forget: both outcomes are ignored, so the caller gets no confirmation and no
        // error.
        Service.getInstance().get(serviceUrl, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                // does nothing
            }

            @Override
            public void returnSuccess(@NotNull String r) {
                // does nothing
            }
        });
    }

    /**
     * Creates new address to a client.
     *
     * @param userData the user data
     * @param callback the callback
     */
    public void registerNewAddress(ClientAddress userData, final ClientCallback.ClientReturn callback) {
        String serviceUrl = baseUrl + "/api/Customer/address";

        final Gson gson = new Gson();

        String data = gson.toJson(userData);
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
     * Gets addresses from a client.
     *
     * @param userData the user data
     * @param callback the callback
     */
    public void getAddresses(ClientData userData, final ClientCallback.AddressesReturn callback) {
        // This path has no /api prefix, unlike most other customer endpoints here.
        String serviceUrl = baseUrl + "/client/address/get";

        final Gson gson = new Gson();

        String data = gson.toJson(userData);
        Service.getInstance().post(serviceUrl, data, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String r) {
                // A TypeToken keeps the generic element type at run time; parsing with
                // ArrayList.class alone would leave each element as a Gson map instead of a
                // ClientAddress.
                Type type = new TypeToken<ArrayList<ClientAddress>>() {
                }.getType();

                List<ClientAddress> result = gson.fromJson(r, type);
                callback.returnSuccess(result);
            }
        });
    }

    /**
     * Updates a address.
     *
     * @param userData the user data
     * @param callback the callback
     */
    public void updateAddress(ClientAddress userData, final ClientCallback.ClientReturn callback) {
        String serviceUrl = baseUrl + "/api/Customer/Address";

        final Gson gson = new Gson();

        String data = gson.toJson(userData);
        // Like updateClientData, this uses PUT together with Service.getHeader(), and it expects
        // the whole ClientData back rather than just the address.
        Service.getInstance().put(serviceUrl, Service.getHeader(), data, new ServiceCallback() {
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
     * Tries an external login with POST behavior
     *
     * @param body     the login form
     * @param callback the callback
     */
    public void performExternalLogin(final RegisterClientBody body, final ClientCallback.ClientReturn callback) {
        String serviceUrl = baseUrl + "/auth/externallogin";

        final Gson gson = new Gson();
        String data = gson.toJson(body);
        // Posts the registration body to the external login path and parses the reply the same way
        // as a normal login.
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
     * Send password pin.
     *
     * @param body     the body
     * @param callback the callback
     */
    public void sendPin(LoginBody body, final ClientCallback.StringReturn callback) {
        String serviceUrl = baseUrl + "/api/Customer/forgetpassword?email="+encodeQueryValue(body.getEmail());

        Service.getInstance().get(serviceUrl, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String r) {
               // The reply is returned as raw text without Gson parsing.
               callback.returnSuccess(r);
            }
        });
    }

    private static String encodeQueryValue(String value) {
        try {
            // A null value is sent as the literal text "null", because String.valueOf does not
            // throw on null.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Forgotten password.
     *
     * @param loginBody the login body
     * @param callback  the callback
     */
    public void forgetPassword(LoginBody loginBody, final ClientCallback.ClientReturn callback) {
        String serviceUrl = baseUrl + "/api/Customer/forgetpassword";

        final Gson gson = new Gson();
        String data = gson.toJson(loginBody);
        // Shares its path with sendPin but uses POST with the full LoginBody as JSON, and parses
        // the reply as ClientData.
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
     * Authenticates with a pin.
     *
     * @param resetPassword the reset password
     * @param callback      the callback
     */
    public void loginPin(ResetPassword resetPassword, final ClientCallback.ClientTokenReturn callback) {
        // Appended directly after baseUrl with its own api_v2 segment rather than the /api paths
        // used elsewhere; the reply becomes a ClientToken, not ClientData.
        String serviceUrl = baseUrl + "/api_v2/client/PinAuthentication";

        final Gson gson = new Gson();
        String data = gson.toJson(resetPassword);
        Service.getInstance().post(serviceUrl, data, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String r) {
                ClientToken result = gson.fromJson(r, ClientToken.class);
                callback.returnSuccess(result);
            }
        });
    }

    /**
     * Gets a page of the client's orders.
     *
     * @param clientId the client id
     * @param page     the page
     * @param callback the callback
     */
    public void getOrders(String clientId, int page, final ClientCallback.OrdersReturn callback) {
        // The page number is written in decimal, so page 3 gives orders?page=3; zero or negative
        // values are sent unchanged.
        String serviceUrl = baseUrl + "/api/Customer/orders?page="+page;

        final Gson gson = new Gson();
        Service.getInstance().get(serviceUrl, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String r) {
                // The reply is parsed as a single OrderList for the requested page.
                OrderList result = gson.fromJson(r, OrderList.class);
                callback.returnSuccess(result);
            }
        });
    }


    /**
     * Gets order.
     *
     * @param order    the order
     * @param callback the callback
     */
    public void getOrder(OrderListItem order, final ClientCallback.OrderReturn callback) {
        // The order's own URL is encoded into the query so its slashes and symbols survive; for
        // example "/o/7" becomes "%2Fo%2F7", and a null URL is sent as "null".
        String serviceUrl = baseUrl + "/api/Customer/orderdetail?url=" + encodeQueryValue(order.getUrl());

        final Gson gson = new Gson();
        gson.toJson(order);
        Service.getInstance().get(serviceUrl, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String r) {
                Order result = gson.fromJson(r, Order.class);
                callback.returnSuccess(result);
            }
        });
    }


    /**
     * Registers a client on sales channel.
     *
     * @param body     the corporate and client data
     * @param callback the callback
     */
    public void registerClientSalesChannel(AddRegisterClientSalesChannel body, final ClientCallback.RegisterClientSalesChannelReturn callback) {
        // Uses the /client prefix rather than /api, and the reply text is handed back unparsed.
        String serviceUrl = baseUrl + "/client/corporate/new";

        final Gson gson = new Gson();
        String data = gson.toJson(body);
        Service.getInstance().post(serviceUrl, data, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String r) {
               callback.returnSuccess(r);
            }
        });
    }
}
