/*
 * Maps part of the app's analytics callbacks onto the Facebook AppEventsLogger. Most become a
 * named event with up to two string parameters, and a finished order becomes a purchase log. The
 * constructor creates the logger only for a non-empty appId, and every event method goes through
 * it, so it depends on ExternalApis building it only when facebookId is non-empty. Parameter
 * labels are read as strings through the stored context. activate and deactivate wrap the logger's
 * app-level lifecycle and are driven by ExternalApis.initialize and close; unmapped callbacks are
 * empty.
 */
package br.com.mibevel.base.apis;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Sku;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookEventsApi implements ExternalApisInterface {

    /**
     * Stays null when appId is empty; the fbEvent helpers and sendCheckoutFinished use it without
     * a check, so appId must be non-empty before any event is sent.
     */
    private AppEventsLogger eventsLogger = null;
    /**
     * Used by the event methods to read label strings, and held for the tracker's lifetime.
     */
    private Context context;

    FacebookEventsApi(Context context, String appId) {
        this.context = context;
        if (!TextUtils.isEmpty(appId)) {
            this.eventsLogger = AppEventsLogger.newLogger(context, appId);
        }
    }

    /**
     * Logs the event name alone, passing a null Bundle as its parameters.
     */
    private void fbEvent(String eventName) {
        this.eventsLogger.logEvent(eventName, null);
    }

    /**
     * Builds a Bundle with one key/value pair: param1 is the key and value1 its value, e.g. key
     * Menu Item Clicked with the clicked item's text.
     */
    private void fbEvent(String eventName, String param1, String value1) {
        final Bundle params = new Bundle();
        params.putString(param1, value1);
        this.eventsLogger.logEvent(eventName, params);
    }

    /**
     * Two key/value pairs in one Bundle; if param2 equals param1, the second putString overwrites
     * the first.
     */
    private void fbEvent(String eventName, String param1, String value1, String param2, String value2) {
        final Bundle params = new Bundle();
        params.putString(param1, value1);
        params.putString(param2, value2);
        this.eventsLogger.logEvent(eventName, params);
    }

    /**
     * Static logger calls that never touch eventsLogger, so they run even when it was not created.
     */
    public void activate(Context context, String appId) {
        AppEventsLogger.activateApp(context, appId);
    }

    public void deactivate(Context context, String appId) {
        AppEventsLogger.deactivateApp(context, appId);
    }

    // Events below are not sent to Facebook
    @Override
    public void sendAddAddress() {

    }

    @Override
    public void sendAddClient(String type) {

    }

    @Override
    public void sendAddCoupon(String couponCode) {

    }

    @Override
    public void sendAddGiftCard() {

    }

    @Override
    public void sendAddProductToFavorite(@NonNull Product product, Sku sku) {

    }

    @Override
    public void sendAddProductToList(@NonNull Product product, Sku sku) {

    }

    @Override
    public void sendAppEvaluateInFuture() {

    }

    @Override
    public void sendAppEvaluateNow() {

    }

    @Override
    public void sendAutocompleteClickForEmail(String email) {

    }

    @Override
    public void sendCalculateFreightInCheckout(String zipcode) {

    }

    @Override
    public void sendCategoryClick(String categoryName) {

    }

    @Override
    public void sendChangeAddress() {

    }

    @Override
    public void sendChangeCheckoutStep(String type) {

    }

    @Override
    public void sendChangeFreightDate(String date) {

    }

    @Override
    public void sendChangeFreightHour(String hour) {

    }

    @Override
    public void sendChangeFreightType(String freightEvent) {

    }

    @Override
    public void sendChangePaymentMethod(String payment) {

    }

    @Override
    public void sendCleanCart() {

    }

    @Override
    public void sendClickBanner(String bannerName) {

    }

    @Override
    public void sendClickEditAddressInCheckoutResume() {

    }

    @Override
    public void sendClickEditPaymentInCheckoutResume() {

    }

    @Override
    public void sendConfirmRegisterClientResult(String id, String success, String error) {

    }

    @Override
    public void sendCopyBankSlipOfOrder() {

    }

    @Override
    public void sendDecreaseProductQuantity(String productId, long quantity) {

    }

    @Override
    public void sendDeepLinkOpen(Activity act) {

    }

    @Override
    public void sendDoSearch(String searchTerm) {

    }

    @Override
    public void sendEditAddress() {

    }

    @Override
    public void sendFollowOrder() {

    }

    @Override
    public void sendIncreaseProductQuantity(String productId, long quantity) {

    }

    @Override
    public void sendInsertExtendedWarranty(String type) {

    }

    @Override
    public void sendInsertGift(String type) {

    }

    @Override
    public void sendInsertPackageForGift(String type) {

    }

    @Override
    public void sendLoginWithEmail() {

    }

    @Override
    public void sendLoginWithFacebookSuccess(String success) {

    }

    @Override
    public void sendLoginWithGoogleSuccess(String success) {

    }

    @Override
    public void sendLoginWithPIN() {

    }

    @Override
    public void sendLoginWithPinSuccess(String success) {

    }

    @Override
    public void sendPayOrderInApp() {

    }

    @Override
    public void sendRemoveGiftCard() {

    }

    @Override
    public void sendRemoveProductFromCart(String productid) {

    }

    @Override
    public void sendRemoveProductsFromCart(long productsQuantity) {

    }

    @Override
    public void sendSearchReturn(String searchTerm) {

    }

    @Override
    public void sendSetPaymentMethod(String payment) {

    }

    @Override
    public void sendShareProduct(@NonNull Product product, @NonNull String type) {

    }

    @Override
    public void sendShowCategoryList() {

    }

    @Override
    public void sendStartCheckout(@NonNull Cart cart) {

    }

    @Override
    public void sendScreen(Activity act, String screenName) {
        // Only the cart screen is reported: screenName is compared with a string read through the
        // context, and any other screen is dropped. screenName must be non-null, as equals is
        // called on it.
        if (screenName.equals(context.getString(R.string.screen_name_cart))) {
            fbEvent("fb_mobile_content_view", "Open Cart", "ACTION BAR");
        }
    }

    @Override
    public void sendOpenProduct(@NonNull Product product) {
        // Content-view event whose two parameters are the content type and the product name; both
        // values and the name key are context strings, while fb_content_type is a literal key.
        fbEvent("fb_mobile_content_view", "fb_content_type", context.getString(R.string.category_product), context.getString(R.string.label_product_name), product.getProductName());
    }

    @Override
    public void sendAddProductToCart(@NonNull Product product, @NonNull Sku sku, int quantity) {
        // Same parameters as sendOpenProduct under the add-to-cart event name; the sku and
        // quantity are not sent.
        fbEvent("fb_mobile_add_to_cart", "fb_content_type", context.getString(R.string.category_product), context.getString(R.string.label_product_name), product.getProductName());
    }

    @Override
    public void sendCheckoutFinished(@NonNull Order order) {
        Bundle extraParameters = new Bundle();
        extraParameters.putString(context.getString(R.string.label_order_status), ExternalApis.BUY_SUCCESS);
        // Uses logPurchase instead of the fbEvent helpers. The currency is fixed to BRL, the ISO
        // 4217 code for the Brazilian real, and the status parameter is always
        // ExternalApis.BUY_SUCCESS, whatever the order holds.
        eventsLogger.logPurchase(BigDecimal.valueOf(order.getTotal()), Currency.getInstance("BRL"), extraParameters);
    }

    @Override
    public void sendLoginWithFacebook() {
        // Login, recover password and create account clicks share one content-view event under the
        // key Item Clicked; only the value string tells them apart.
        fbEvent("fb_mobile_content_view", "Item Clicked", context.getString(R.string.label_login_facebook));
    }

    @Override
    public void sendRecoverPassword() {
        fbEvent("fb_mobile_content_view", "Item Clicked", context.getString(R.string.label_recovery_password));
    }

    @Override
    public void sendCreateAccount() {
        fbEvent("fb_mobile_content_view", "Item Clicked", context.getString(R.string.label_create_account));
    }

    @Override
    public void sendMenuClick(String menuItem) {
        fbEvent("fb_mobile_content_view", "Menu Item Clicked", menuItem);
    }

    @Override
    public void sendInstallApp() {
        // Install is logged as the activate-app event with no parameters.
        fbEvent("fb_mobile_activate_app");
    }

    @Override
    public void sendOpenApp() {
        fbEvent("fb_mobile_content_view", "Splash Screen", "Entrou na splash screen");
    }

    @Override
    public void sendLoginWithEmailSuccess(String type) {
        // The type argument is sent as the value of the Email key.
        fbEvent("fb_mobile_content_view", "Email", type);
    }

    @Override
    public void sendRegisterSuccess(String user) {
        // Registration uses the complete-registration event, with the user string under the Email
        // key.
        fbEvent("fb_mobile_complete_registration", "Email", user);
    }

    @Override
    public void sendRecoverPasswordResult(String type, String user) {
        // Only user is sent; the type argument is ignored.
        fbEvent("fb_mobile_content_view", "Recover Password", user);
    }
}
