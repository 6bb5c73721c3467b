/*
 * Turns the app's tracking calls into Firebase Analytics events. Calls that match standard
 * commerce steps (viewing, adding to cart, checkout, purchase, search, login, sign-up) log
 * Firebase's predefined events and parameters. Every other call goes through the private faEvent
 * overloads. These use a category string from resources as the event name and put an action, and
 * optionally a label, quantity or price, into the parameter bundle. Category, action and fixed
 * label texts are read through the stored context, so event names follow the resource values. A
 * few interface methods have empty bodies and log nothing.
 */
package br.com.mibevel.base.apis;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Sku;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's tracking events to Firebase Analytics.
 **/
@SuppressWarnings("unused")
public class FirebaseAnalyticsApi implements ExternalApisInterface {

    /**
     * Used only to resolve category, action and label string resources when each event is sent.
     */
    private Context context;
    /**
     * Analytics instance for the given context; every method logs through it.
     */
    private FirebaseAnalytics fa;

    /**
     * Fetches the Firebase instance once here, so no call has to look it up again.
     */
    public FirebaseAnalyticsApi(Context context) {
        this.context = context;
        this.fa = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Logs an event with no parameters. Each space in the name becomes an underscore, so a name
     * such as "open app" is logged as "open_app". Other whitespace is left as it is.
     */
    private void faEvent(String action) {
        fa.logEvent(action.replaceAll(" ", "_"), null);
    }

    /**
     * Builds the event name from the category, with spaces turned into underscores, and sends the
     * action as the "action" parameter.
     */
    private void faEvent(String category, String action) {
        Bundle p = new Bundle();
        p.putString("action", action);
        fa.logEvent(category.replaceAll(" ", "_"), p);
    }

    /**
     * Same as the two-argument form, plus a "label" parameter. Most click and insert events in
     * this class use this overload.
     */
    private void faEvent(String category, String action, String label) {
        Bundle p = new Bundle();
        p.putString("action", action);
        p.putString("label", label);
        fa.logEvent(category.replaceAll(" ", "_"), p);
    }

    /**
     * Adds a long "quantity" parameter. Callers that pass a long, such as the increase and
     * decrease methods, resolve to this overload rather than the double one.
     */
    private void faEvent(String category, String action, String label, long quantity) {
        Bundle p = new Bundle();
        p.putString("action", action);
        p.putString("label", label);
        p.putLong("quantity", quantity);
        fa.logEvent(category.replaceAll(" ", "_"), p);
    }

    /**
     * Adds a double "price" parameter alongside action and label. The name transformation is the
     * same as in the other overloads.
     */
    private void faEvent(String category, String action, String label, double price) {
        Bundle p = new Bundle();
        p.putString("action", action);
        p.putString("label", label);
        p.putDouble("price", price);
        fa.logEvent(category.replaceAll(" ", "_"), p);
    }

    /**
     * Passes a single space as the screen class override, so only the given screen name identifies
     * the screen.
     */
    @Override
    public void sendScreen(Activity act, String screenName) {
        fa.setCurrentScreen(act, screenName, " ");
    }

    @Override
    public void sendClickBanner(String cleanIdentifier) {
        faEvent(
                context.getString(R.string.category_banner),
                context.getString(R.string.action_click),
                cleanIdentifier
        );
    }

    @Override
    public void sendCategoryClick(String cleanIdentifier) {
        faEvent(
                context.getString(R.string.category_category),
                context.getString(R.string.action_click),
                cleanIdentifier
        );
    }

    /**
     * Uses the predefined view-item event with the product's name and its real id, not the custom
     * category scheme.
     */
    @Override
    public void sendOpenProduct(@NonNull Product product) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getProductName());
        p.putString(FirebaseAnalytics.Param.ITEM_ID, product.getRealId());
        fa.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, p);
    }

    /**
     * Logs add-to-cart with name, id and quantity. The price is taken from the first seller only
     * when the SKU has at least one seller; otherwise the event has no price. The currency is
     * always BRL.
     */
    @Override
    public void sendAddProductToCart(@NonNull Product product, @NonNull Sku sku, int quantity) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getProductName());
        p.putString(FirebaseAnalytics.Param.ITEM_ID, product.getRealId());
        p.putLong(FirebaseAnalytics.Param.QUANTITY, quantity);
        if (sku.getSellers() != null && sku.getSellers().size() > 0) {
            p.putDouble(FirebaseAnalytics.Param.PRICE, sku.getSellers().get(0).price);
        }
        p.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
        fa.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, p);
    }

    /**
     * Sends only the product name under the wishlist event; the SKU argument is not read.
     */
    @Override
    public void sendAddProductToList(@NonNull Product product, Sku sku) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getProductName());
        fa.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, p);
    }

    /**
     * Unlike the list method above, favorites go through the custom product category with the
     * product name as label.
     */
    @Override
    public void sendAddProductToFavorite(@NonNull Product product, Sku sku) {
        faEvent(
                context.getString(R.string.category_product),
                context.getString(R.string.action_add_favorite),
                product.getProductName()
        );
    }

    /**
     * Logs the predefined share event with name and id; the vehicle argument is not included in
     * the parameters.
     */
    @Override
    public void sendShareProduct(@NonNull Product product, @NonNull String vehicle) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getProductName());
        p.putString(FirebaseAnalytics.Param.ITEM_ID, product.getRealId());
        fa.logEvent(FirebaseAnalytics.Event.SHARE, p);
    }

    @Override
    public void sendShowCategoryList() {
        faEvent(
                context.getString(R.string.category_shortcut_category),
                context.getString(R.string.action_click)
        );
    }

    @Override
    public void sendCleanCart() {
        faEvent(
                context.getString(R.string.category_product),
                context.getString(R.string.action_remove_all)
        );
    }

    @Override
    public void sendRemoveProductFromCart(String productName) {
        faEvent(
                context.getString(R.string.category_product),
                context.getString(R.string.action_remove),
                productName
        );
    }

    /**
     * Sends an empty label so the quantity overload can carry the number of products removed.
     */
    @Override
    public void sendRemoveProductsFromCart(long quantity) {
        faEvent(
                context.getString(R.string.category_product),
                context.getString(R.string.action_remove_multiple),
                "",
                quantity
        );
    }

    /**
     * The new quantity after the change is sent, not the size of the change; for example, going
     * from 2 to 3 sends 3.
     */
    @Override
    public void sendIncreaseProductQuantity(String productName, long newQuantity) {
        faEvent(
                context.getString(R.string.category_product),
                context.getString(R.string.action_increase_quantity),
                productName,
                newQuantity
        );
    }

    @Override
    public void sendDecreaseProductQuantity(String productName, long newQuantity) {
        faEvent(
                context.getString(R.string.category_product),
                context.getString(R.string.action_decrease_quantity),
                productName,
                newQuantity
        );
    }

    /**
     * Only the currency is logged for checkout start; the cart's contents and totals are not read.
     */
    @Override
    public void sendStartCheckout(@NonNull Cart cart) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
        fa.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, p);
    }

    @Override
    public void sendCalculateFreightInCheckout(String label) {
        faEvent(
                context.getString(R.string.category_freight),
                context.getString(R.string.action_calculate),
                label
        );
    }

    @Override
    public void sendAddCoupon(String coupon) {
        faEvent(
                context.getString(R.string.category_coupon),
                context.getString(R.string.action_add),
                coupon
        );
    }

    @Override
    public void sendInsertExtendedWarranty(String label) {
        faEvent(
                context.getString(R.string.category_offering),
                context.getString(R.string.action_insert),
                label
        );
    }

    @Override
    public void sendInsertPackageForGift(String label) {
        faEvent(
                context.getString(R.string.category_gift_wrapping),
                context.getString(R.string.action_insert),
                label
        );
    }

    @Override
    public void sendInsertGift(String label) {
        faEvent(
                context.getString(R.string.category_gift),
                context.getString(R.string.action_insert),
                label
        );
    }

    /**
     * The address string passed in is sent as the event label.
     */
    @Override
    public void sendAutocompleteClickForEmail(String address) {
        faEvent(
                context.getString(R.string.category_autocomplete),
                context.getString(R.string.action_click),
                address
        );
    }

    @Override
    public void sendAddClient(String address) {
        faEvent(
                context.getString(R.string.category_client),
                context.getString(R.string.action_add),
                address
        );
    }

    @Override
    public void sendAddAddress() {
        faEvent(
                context.getString(R.string.category_address),
                context.getString(R.string.action_add)
        );
    }

    @Override
    public void sendChangeAddress() {
        faEvent(
                context.getString(R.string.category_address),
                context.getString(R.string.action_change)
        );
    }

    @Override
    public void sendEditAddress() {
        faEvent(
                context.getString(R.string.category_address),
                context.getString(R.string.action_edit)
        );
    }

    @Override
    public void sendAddGiftCard() {
        faEvent(
                context.getString(R.string.category_gift_card),
                context.getString(R.string.action_add)
        );
    }

    @Override
    public void sendRemoveGiftCard() {
        faEvent(
                context.getString(R.string.category_gift_card),
                context.getString(R.string.action_remove)
        );
    }

    @Override
    public void sendChangeCheckoutStep(String label) {
        faEvent(
                context.getString(R.string.category_step_checkout),
                context.getString(R.string.action_click),
                label
        );
    }

    /**
     * Logs the same event and parameter as sendChangePaymentMethod, so the two calls produce
     * identical analytics records.
     */
    @Override
    public void sendSetPaymentMethod(String label) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
        fa.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, p);
    }

    @Override
    public void sendChangeFreightType(String label) {
        faEvent(
                context.getString(R.string.category_freight),
                context.getString(R.string.action_change_type),
                label
        );
    }

    @Override
    public void sendChangeFreightDate(String label) {
        faEvent(
                context.getString(R.string.category_freight),
                context.getString(R.string.action_change_date),
                label
        );
    }

    @Override
    public void sendChangeFreightHour(String label) {
        faEvent(
                context.getString(R.string.category_freight),
                context.getString(R.string.action_change_hour),
                label
        );
    }

    /**
     * Shares the event name and item-name parameter with sendSetPaymentMethod; the label is the
     * only value that varies.
     */
    @Override
    public void sendChangePaymentMethod(String label) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
        fa.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, p);
    }

    /**
     * The label here comes from a string resource, not from the caller; the same applies to the
     * other resume and login click methods below.
     */
    @Override
    public void sendClickEditAddressInCheckoutResume() {
        faEvent(
                context.getString(R.string.category_resume),
                context.getString(R.string.action_click),
                context.getString(R.string.label_edit_address_and_type_of_delivery)
        );
    }

    @Override
    public void sendClickEditPaymentInCheckoutResume() {
        faEvent(
                context.getString(R.string.category_resume),
                context.getString(R.string.action_click),
                context.getString(R.string.label_edit_payment_method)
        );
    }

    /**
     * Logs the purchase event with the order total as its value and BRL as the currency. No item
     * details are attached.
     */
    @Override
    public void sendCheckoutFinished(@NonNull Order order) {
        Bundle p = new Bundle();
        p.putDouble(FirebaseAnalytics.Param.VALUE, order.getTotal());
        p.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
        fa.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, p);
    }

    @Override
    public void sendLoginWithFacebook() {
        faEvent(
                context.getString(R.string.category_login),
                context.getString(R.string.action_click),
                context.getString(R.string.label_login_facebook)
        );
    }

    @Override
    public void sendLoginWithPIN() {
        faEvent(
                context.getString(R.string.category_login),
                context.getString(R.string.action_click),
                context.getString(R.string.label_login_pin)
        );
    }

    @Override
    public void sendLoginWithEmail() {
        faEvent(
                context.getString(R.string.category_login),
                context.getString(R.string.action_click),
                context.getString(R.string.label_login_email)
        );
    }

    @Override
    public void sendRecoverPassword() {
        faEvent(
                context.getString(R.string.category_login),
                context.getString(R.string.action_click),
                context.getString(R.string.label_recovery_password)
        );
    }

    @Override
    public void sendCreateAccount() {
        faEvent(
                context.getString(R.string.category_login),
                context.getString(R.string.action_click),
                context.getString(R.string.label_create_account)
        );
    }

    @Override
    public void sendMenuClick(String label) {
        faEvent(
                context.getString(R.string.category_menu),
                context.getString(R.string.action_click),
                label
        );
    }

    @Override
    public void sendCopyBankSlipOfOrder() {
        faEvent(
                context.getString(R.string.category_order),
                context.getString(R.string.action_copy_bank_slip)
        );
    }

    @Override
    public void sendPayOrderInApp() {
        faEvent(
                context.getString(R.string.category_order),
                context.getString(R.string.action_pay_in_app)
        );
    }

    @Override
    public void sendFollowOrder() {
        faEvent(
                context.getString(R.string.category_order),
                context.getString(R.string.action_follow)
        );
    }

    @Override
    public void sendAppEvaluateNow() {
        faEvent(
                context.getString(R.string.category_evaluate_app),
                context.getString(R.string.action_evaluate_now)
        );
    }

    @Override
    public void sendAppEvaluateInFuture() {
        faEvent(
                context.getString(R.string.category_evaluate_app),
                context.getString(R.string.action_evaluate_after)
        );
    }

    /**
     * Uses the one-argument overload, so the predefined app-open name is logged with no
     * parameters. Underscore replacement still applies to it.
     */
    @Override
    public void sendOpenApp() {
        faEvent(FirebaseAnalytics.Event.APP_OPEN);
    }

    /**
     * Search and its results are logged as two separate predefined events, each carrying only the
     * term.
     */
    @Override
    public void sendDoSearch(String term) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.SEARCH_TERM, term);
        fa.logEvent(FirebaseAnalytics.Event.SEARCH, p);
    }

    @Override
    public void sendSearchReturn(String term) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.SEARCH_TERM, term);
        fa.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, p);
    }

    /**
     * Empty body: registration results, deep-link opens, installs and password-recovery results
     * log nothing to Firebase.
     */
    @Override
    public void sendConfirmRegisterClientResult(String firstName, String email, String cpf) {

    }

    @Override
    public void sendDeepLinkOpen(Activity activity) {

    }

    @Override
    public void sendInstallApp() {

    }

    @Override
    public void sendRecoverPasswordResult(String status, String msg) {

    }

    /**
     * Each login-success method logs the same login event and differs only in the method string in
     * the sign-up-method parameter. The message argument is not used.
     */
    @Override
    public void sendLoginWithEmailSuccess(String msg) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "email");
        fa.logEvent(FirebaseAnalytics.Event.LOGIN, p);
    }

    @Override
    public void sendLoginWithFacebookSuccess(String msg) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "facebook");
        fa.logEvent(FirebaseAnalytics.Event.LOGIN, p);
    }

    @Override
    public void sendLoginWithPinSuccess(String msg) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "pin");
        fa.logEvent(FirebaseAnalytics.Event.LOGIN, p);
    }

    @Override
    public void sendLoginWithGoogleSuccess(String msg) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "google");
        fa.logEvent(FirebaseAnalytics.Event.LOGIN, p);
    }

    /**
     * Registration is logged as the sign-up event with the method fixed to email.
     */
    @Override
    public void sendRegisterSuccess(String msg) {
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "email");
        fa.logEvent(FirebaseAnalytics.Event.SIGN_UP, p);
    }
}
