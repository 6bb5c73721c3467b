/*
 * Sets up Sentry error reporting once per process and adds an event helper that runs as Sentry
 * builds each event. That helper tags the event with client name and email, the store name, the
 * app version and the selected payment type. It also attaches the current cart as JSON and every
 * entry of a static extra map. The map is shared between the helper and the setExtra and putExtra
 * methods, and both sides use the class lock. Callers set extras before an error so those values
 * appear on the events reported afterwards.
 */
package br.com.mibevel.base.apis;

import android.content.Context;
import android.content.pm.PackageInfo;

import br.com.mibevel.base.R;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.Payment;

import com.google.gson.Gson;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.event.EventBuilder;
import io.sentry.event.helper.EventBuilderHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up Sentry error reporting and attaches client and cart data to its events.
 */
@SuppressWarnings("unused")
public abstract class SentryApi {
    /**
     * Guards initialize so the client is set up and the helper added only on the first call.
     */
    private static boolean initialized = false;
    /**
     * Extras copied into every event by the helper. The map's contents are replaced or extended
     * through the synchronized setters below.
     */
    private static final HashMap<String, Object> extra = new HashMap<>();

    public abstract static class Param {
        public static final String product_id = "ProductId";
        public static final String product = "Product";
    }

    /**
     * Initialize the Sentry library
     *
     * @param context - Application context
     */
    public static void initialize(final Context context) {
        // A repeated call returns here; without this guard a second helper would be registered and
        // every tag and extra would be added twice.
        if (initialized) {
            return;
        }
        initialized = true;


        // The DSN is read from string resources.
        Sentry.init(context.getResources().getString(R.string.MIBEVEL_SENTRY_KEY), new AndroidSentryClientFactory(context));

        // Runs on each event Sentry builds, so the client, cart and extras are read fresh at that
        // moment rather than captured at initialization.
        final EventBuilderHelper eventBuilder = new EventBuilderHelper() {
            @Override
            public void helpBuildingEvent(EventBuilder eventBuilder) {
                Gson gson = new Gson();
                String name;
                String email;
                String appName;


                // Name and email tags are added only when the client has a value for them.
                if (ClientUtil.getClient(context).getName() != null) {
                    name = ClientUtil.getClient(context).getName();
                    eventBuilder.withTag("FirstName", String.valueOf(name));
                }

                if (ClientUtil.getClient(context).getEmail() != null) {
                    email = ClientUtil.getClient(context).getEmail();
                    eventBuilder.withTag("Email", String.valueOf(email));
                }

                appName = context.getResources().getString(R.string.app_name);
                eventBuilder.withTag("Store", String.valueOf(appName));

                // Any failure looking up package info is ignored, so the event is still sent, just
                // without a release version.
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    eventBuilder.withRelease(pInfo.versionName);
                } catch (Exception ignored) {
                }

                Cart cart = new CartManager(context).getCart();

                if (cart != null) {
                    if (cart.getPayment() != null &&
                            cart.getPayment().getSelectedPaymentMethods() != null &&
                            cart.getPayment().getSelectedPaymentMethods().size() > 0
                    ) {
                        // The checks run in order and each later match overwrites the tag. If two
                        // or more methods are selected, the multi-card label below replaces
                        // whatever the first method set.
                        if (cart.getPayment().getSelectedPaymentMethods().get(0).getType() == Payment.PaymentType.CreditCard) {
                            eventBuilder.withTag("Selected Payment", "Cartão de Crédito");
                        }
                        if (cart.getPayment().getSelectedPaymentMethods().get(0).getType() == Payment.PaymentType.BankInvoice) {
                            eventBuilder.withTag("Selected Payment", "Boleto Bancário");
                        }
                        if (cart.getPayment().getSelectedPaymentMethods().get(0).getType() == Payment.PaymentType.HomePayment) {
                            eventBuilder.withTag("Selected Payment", "Pagamento em casa");
                        }


                        if (cart.getPayment().getSelectedPaymentMethods().size() > 1) {
                            eventBuilder.withTag("Selected Payment", "Pagamento com 2 Cartões");
                        }


                    }

                    // The whole cart is serialized with Gson, alongside its id as a separate
                    // extra.
                    eventBuilder.withExtra("Cart", gson.toJson(cart));
                    eventBuilder.withExtra("CartId", cart.getId());
                }

                if (extra != null) {
                    // Locks on the class, as the static synchronized setters do, so the map is not
                    // changed while this loop copies it.
                    synchronized (SentryApi.class) {
                        for (Map.Entry<String, Object> entry : extra.entrySet()) {
                            eventBuilder.withExtra(entry.getKey(), gson.toJson(entry.getValue()));
                        }
                    }
                }
            }
        };
        Sentry.getStoredClient().addBuilderHelper(eventBuilder);

    }

    /**
     * Replaces the extra params sent with each event
     *
     * @param key key for debug
     * @param val value to attach
     */
    public static synchronized void setExtra(String key, Object val) {
        // Clearing first makes this a replace: after the call the map holds exactly this one pair.
        extra.clear();
        extra.put(key, val);
    }

    /**
     * Replaces the extra params sent with each event
     *
     * @param key key for debug
     * @param val value to attach
     * @param elements further key/value pairs; non-String keys are skipped
     */
    public static synchronized void setExtra(String key, Object val, Object... elements) {
        extra.clear();
        extra.put(key, val);

        // Drops a trailing unpaired element. For example, with 5 elements xlen is 4, so pairs
        // (0,1) and (2,3) are stored and element 4 is ignored.
        int xlen = elements.length - (elements.length % 2); // Make sure array is even length

        for (int i = 0; i < xlen; i += 2) {
            // A pair whose key is not a String is skipped without affecting the pairs after it.
            if (elements[i] instanceof String) {
                extra.put((String) elements[i], elements[i + 1]);
            }
        }
    }

    /**
     * Adds an extra param sent with each event
     *
     * @param key key for debug
     * @param val value to attach
     */
    @Deprecated
    public static synchronized void putExtra(String key, Object val) {
        // Adds or overwrites one key without clearing, so earlier extras stay attached.
        extra.put(key, val);
    }
}
