/*
 * Fans out each analytics event to every tracker held in a shared list, so callers report an event
 * once through the single instance from getInstance. initialize fills the list: on first call it
 * adds a FacebookEventsApi only when the store configuration holds a non-empty facebookId, adds a
 * FirebaseAnalyticsApi either way, and starts Sentry. Before initialize the list is empty and
 * every send method does nothing. Each send method walks the list in insertion order, Facebook
 * first when present, and forwards its arguments unchanged. close only deactivates the Facebook
 * logger and leaves every tracker in the list.
 */
package br.com.mibevel.base.apis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.provider.singleton.StoreConfig;

import java.util.ArrayList;

/**
 * Implements the same interface as the trackers it holds, so it can stand wherever one tracker is
 * expected while delegating to all of them.
 */
public class ExternalApis extends Application implements ExternalApisInterface {

    /**
     * Created eagerly when the class loads, so getInstance never returns null, but the list stays
     * empty until initialize runs.
     */
    private static ExternalApis ourInstance = new ExternalApis();
    /**
     * Null until initialize sees a non-empty facebookId; close tests it, so close does nothing
     * when Facebook was never configured.
     */
    private FacebookEventsApi fbEvent = null;
    /**
     * Set on the first initialize; the null check keeps later calls from adding a second Firebase
     * tracker to the list.
     */
    private FirebaseAnalyticsApi faEvent = null;
    /**
     * Receives every forwarded event in the order initialize added the trackers; each tracker is
     * added at most once because the two fields above guard the adds.
     */
    private ArrayList<ExternalApisInterface> externalApis = new ArrayList<>();

    public static final String FAIL = "Fail";
    public static final String SUCCESS = "Success";
    /**
     * Holds the same text as SUCCESS; FacebookEventsApi attaches it as the order status on each
     * purchase it logs.
     */
    public static final String BUY_SUCCESS = "Success";

    public static ExternalApis getInstance() {
        return ourInstance;
    }

    private ExternalApis() {
    }

    /**
     * Can be called repeatedly: the null checks add each tracker only once, while the Facebook
     * activate call and SentryApi.initialize run again on every call. If facebookId is empty,
     * Facebook is skipped, fbEvent stays null and close skips it as well.
     */
    public void initialize(Application app, Context context) {
        if (!TextUtils.isEmpty(StoreConfig.getInstance(context).getConfigurationKey(ConfigurationEnum.facebookId))) {
            if (fbEvent == null) {
                fbEvent = new FacebookEventsApi(context, StoreConfig.getInstance(context).getConfigurationKey(ConfigurationEnum.facebookId));
                externalApis.add(fbEvent);
            }
            // Runs outside the null check, so a repeated initialize reactivates the existing
            // logger rather than building a new one.
            this.fbEvent.activate(context, StoreConfig.getInstance(context).getConfigurationKey(ConfigurationEnum.facebookId));
        }
        // Firebase is not gated on any configuration key, so after any initialize the list holds
        // at least this tracker.
        if (faEvent == null) {
            faEvent = new FirebaseAnalyticsApi(context);
            externalApis.add(faEvent);
        }

        // Sentry gets the application context rather than the passed one and is never added to the
        // list, so it receives none of the forwarded events.
        SentryApi.initialize(app.getApplicationContext());
    }

    /**
     * Only the Facebook tracker has a teardown step here; the list is not cleared, so events sent
     * after close still reach every tracker, including the deactivated Facebook one.
     */
    public void close(Context context) {
        if (fbEvent != null) {
            this.fbEvent.deactivate(context, StoreConfig.getInstance(context).getConfigurationKey(ConfigurationEnum.facebookId));
        }
    }

    /**
     * Every send method below follows this loop: trackers are called one by one in list order. If
     * a tracker throws, the exception leaves the loop and trackers later in the list do not get
     * that event.
     */
    @Override
    public void sendScreen(Activity act, String screenName) {
        for (ExternalApisInterface api : externalApis) {
            api.sendScreen(act, screenName);
        }
    }

    @Override
    public void sendClickBanner(String bannerName) {
        for (ExternalApisInterface api : externalApis) {
            api.sendClickBanner(bannerName);
        }
    }

    @Override
    public void sendCategoryClick(String categoryName) {
        for (ExternalApisInterface api : externalApis) {
            api.sendCategoryClick(categoryName);
        }
    }

    @Override
    public void sendOpenProduct(@NonNull Product product) {
        for (ExternalApisInterface api : externalApis) {
            api.sendOpenProduct(product);
        }
    }

    /**
     * quanty fills the interface's quantity slot unchanged; FacebookEventsApi does not send it.
     */
    @Override
    public void sendAddProductToCart(@NonNull Product product, @NonNull Sku sku, int quanty) {
        for (ExternalApisInterface api : externalApis) {
            api.sendAddProductToCart(product, sku, quanty);
        }
    }

    /**
     * sku is nullable in the interface and is forwarded as is, null included.
     */
    @Override
    public void sendAddProductToList(@NonNull Product product, Sku sku) {
        for (ExternalApisInterface api : externalApis) {
            api.sendAddProductToList(product, sku);
        }
    }

    @Override
    public void sendAddProductToFavorite(@NonNull Product product, Sku sku) {
        for (ExternalApisInterface api : externalApis) {
            api.sendAddProductToFavorite(product, sku);
        }
    }

    @Override
    public void sendShareProduct(@NonNull Product product, @NonNull String channel) {
        for (ExternalApisInterface api : externalApis) {
            api.sendShareProduct(product, channel);
        }
    }

    @Override
    public void sendShowCategoryList() {
        for (ExternalApisInterface api : externalApis) {
            api.sendShowCategoryList();
        }
    }

    @Override
    public void sendCleanCart() {
        for (ExternalApisInterface api : externalApis) {
            api.sendCleanCart();
        }
    }

    @Override
    public void sendRemoveProductFromCart(String productid) {
        for (ExternalApisInterface api : externalApis) {
            api.sendRemoveProductFromCart(productid);
        }
    }

    @Override
    public void sendRemoveProductsFromCart(long productsQuantity) {
        for (ExternalApisInterface api : externalApis) {
            api.sendRemoveProductsFromCart(productsQuantity);
        }
    }

    @Override
    public void sendIncreaseProductQuantity(String productId, long quantity) {
        for (ExternalApisInterface api : externalApis) {
            api.sendIncreaseProductQuantity(productId, quantity);
        }
    }

    @Override
    public void sendDecreaseProductQuantity(String productId, long quantity) {
        for (ExternalApisInterface api : externalApis) {
            api.sendDecreaseProductQuantity(productId, quantity);
        }
    }

    /**
     * All trackers receive the same Cart object; nothing is copied between them.
     */
    @Override
    public void sendStartCheckout(@NonNull Cart cart) {
        for (ExternalApisInterface api : externalApis) {
            api.sendStartCheckout(cart);
        }
    }

    @Override
    public void sendCalculateFreightInCheckout(String zipcode) {
        for (ExternalApisInterface api : externalApis) {
            api.sendCalculateFreightInCheckout(zipcode);
        }
    }

    @Override
    public void sendAddCoupon(String couponCode) {
        for (ExternalApisInterface api : externalApis) {
            api.sendAddCoupon(couponCode);
        }
    }

    @Override
    public void sendInsertExtendedWarranty(String type) {
        for (ExternalApisInterface api : externalApis) {
            api.sendInsertExtendedWarranty(type);
        }
    }

    @Override
    public void sendInsertPackageForGift(String type) {
        for (ExternalApisInterface api : externalApis) {
            api.sendInsertPackageForGift(type);
        }
    }

    @Override
    public void sendInsertGift(String type) {
        for (ExternalApisInterface api : externalApis) {
            api.sendInsertGift(type);
        }
    }

    @Override
    public void sendAutocompleteClickForEmail(String email) {
        for (ExternalApisInterface api : externalApis) {
            api.sendAutocompleteClickForEmail(email);
        }
    }

    @Override
    public void sendAddClient(String type) {
        for (ExternalApisInterface api : externalApis) {
            api.sendAddClient(type);
        }
    }

    @Override
    public void sendAddAddress() {
        for (ExternalApisInterface api : externalApis) {
            api.sendAddAddress();
        }
    }

    @Override
    public void sendChangeAddress() {
        for (ExternalApisInterface api : externalApis) {
            api.sendChangeAddress();
        }
    }

    @Override
    public void sendEditAddress() {
        for (ExternalApisInterface api : externalApis) {
            api.sendEditAddress();
        }
    }

    @Override
    public void sendAddGiftCard() {
        for (ExternalApisInterface api : externalApis) {
            api.sendAddGiftCard();
        }
    }

    @Override
    public void sendRemoveGiftCard() {
        for (ExternalApisInterface api : externalApis) {
            api.sendRemoveGiftCard();
        }
    }

    @Override
    public void sendChangeCheckoutStep(String type) {
        for (ExternalApisInterface api : externalApis) {
            api.sendChangeCheckoutStep(type);
        }
    }

    @Override
    public void sendSetPaymentMethod(String payment) {
        for (ExternalApisInterface api : externalApis) {
            api.sendSetPaymentMethod(payment);
        }
    }

    @Override
    public void sendChangeFreightType(String freightEvent) {
        for (ExternalApisInterface api : externalApis) {
            api.sendChangeFreightType(freightEvent);
        }
    }

    @Override
    public void sendChangeFreightDate(String date) {
        for (ExternalApisInterface api : externalApis) {
            api.sendChangeFreightDate(date);
        }
    }

    @Override
    public void sendChangeFreightHour(String hour) {
        for (ExternalApisInterface api : externalApis) {
            api.sendChangeFreightHour(hour);
        }
    }

    @Override
    public void sendChangePaymentMethod(String payment) {
        for (ExternalApisInterface api : externalApis) {
            api.sendChangePaymentMethod(payment);
        }
    }

    @Override
    public void sendClickEditAddressInCheckoutResume() {
        for (ExternalApisInterface api : externalApis) {
            api.sendClickEditAddressInCheckoutResume();
        }
    }

    @Override
    public void sendClickEditPaymentInCheckoutResume() {
        for (ExternalApisInterface api : externalApis) {
            api.sendClickEditPaymentInCheckoutResume();
        }
    }

    /**
     * FacebookEventsApi turns this into a purchase log built from order.getTotal(); other trackers
     * get the same Order object.
     */
    @Override
    public void sendCheckoutFinished(@NonNull Order order) {
        for (ExternalApisInterface api : externalApis) {
            api.sendCheckoutFinished(order);
        }
    }

    @Override
    public void sendLoginWithFacebook() {
        for (ExternalApisInterface api : externalApis) {
            api.sendLoginWithFacebook();
        }
    }

    @Override
    public void sendLoginWithPIN() {
        for (ExternalApisInterface api : externalApis) {
            api.sendLoginWithPIN();
        }
    }

    @Override
    public void sendLoginWithEmail() {
        for (ExternalApisInterface api : externalApis) {
            api.sendLoginWithEmail();
        }
    }

    @Override
    public void sendRecoverPassword() {
        for (ExternalApisInterface api : externalApis) {
            api.sendRecoverPassword();
        }
    }

    @Override
    public void sendCreateAccount() {
        for (ExternalApisInterface api : externalApis) {
            api.sendCreateAccount();
        }
    }

    @Override
    public void sendMenuClick(String menuItem) {
        for (ExternalApisInterface api : externalApis) {
            api.sendMenuClick(menuItem);
        }
    }

    @Override
    public void sendCopyBankSlipOfOrder() {
        for (ExternalApisInterface api : externalApis) {
            api.sendCopyBankSlipOfOrder();
        }
    }

    @Override
    public void sendPayOrderInApp() {
        for (ExternalApisInterface api : externalApis) {
            api.sendPayOrderInApp();
        }
    }

    @Override
    public void sendFollowOrder() {
        for (ExternalApisInterface api : externalApis) {
            api.sendFollowOrder();
        }
    }

    @Override
    public void sendAppEvaluateNow() {
        for (ExternalApisInterface api : externalApis) {
            api.sendAppEvaluateNow();
        }
    }

    @Override
    public void sendAppEvaluateInFuture() {
        for (ExternalApisInterface api : externalApis) {
            api.sendAppEvaluateInFuture();
        }
    }

    @Override
    public void sendInstallApp() {
        for (ExternalApisInterface api : externalApis) {
            api.sendInstallApp();
        }
    }

    @Override
    public void sendOpenApp() {
        for (ExternalApisInterface api : externalApis) {
            api.sendOpenApp();
        }
    }

    @Override
    public void sendDoSearch(String searchTerm) {
        for (ExternalApisInterface api : externalApis) {
            api.sendDoSearch(searchTerm);
        }
    }

    @Override
    public void sendSearchReturn(String searchTerm) {
        for (ExternalApisInterface api : externalApis) {
            api.sendSearchReturn(searchTerm);
        }
    }

    @Override
    public void sendLoginWithEmailSuccess(String type) {
        for (ExternalApisInterface api : externalApis) {
            api.sendLoginWithEmailSuccess(type);
        }
    }

    @Override
    public void sendLoginWithFacebookSuccess(String user) {
        for (ExternalApisInterface api : externalApis) {
            api.sendLoginWithFacebookSuccess(user);
        }
    }

    @Override
    public void sendLoginWithPinSuccess(String user) {
        for (ExternalApisInterface api : externalApis) {
            api.sendLoginWithPinSuccess(user);
        }
    }

    @Override
    public void sendLoginWithGoogleSuccess(String user) {
        for (ExternalApisInterface api : externalApis) {
            api.sendLoginWithGoogleSuccess(user);
        }
    }

    @Override
    public void sendRegisterSuccess(String user) {
        for (ExternalApisInterface api : externalApis) {
            api.sendRegisterSuccess(user);
        }
    }

    /**
     * Arguments are passed by position, so type, user and transactionCode arrive in the
     * interface's id, success and error slots.
     */
    @Override
    public void sendConfirmRegisterClientResult(String type, String user, String transactionCode) {
        for (ExternalApisInterface api : externalApis) {
            api.sendConfirmRegisterClientResult(type, user, transactionCode);
        }
    }


    /**
     * Likewise positional: type lands in the interface's success slot and user in error.
     */
    @Override
    public void sendRecoverPasswordResult(String type, String user) {
        for (ExternalApisInterface api : externalApis) {
            api.sendRecoverPasswordResult(type, user);
        }
    }

    /**
     * Forwards the Activity itself; FacebookEventsApi ignores this event.
     */
    @Override
    public void sendDeepLinkOpen(Activity act) {
        for (ExternalApisInterface api : externalApis) {
            api.sendDeepLinkOpen(act);
        }
    }
}
