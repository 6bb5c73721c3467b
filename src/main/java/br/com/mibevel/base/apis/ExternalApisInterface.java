/*
 * Declares one callback per user action the app reports to analytics: screens, product and cart
 * changes, checkout steps, logins, searches and app lifecycle. ExternalApis implements it by
 * forwarding each call to every registered tracker, and each tracker implements it by mapping the
 * calls it handles and leaving the rest empty. A method added here must also be added to
 * ExternalApis and to every tracker.
 */
package br.com.mibevel.base.apis;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Sku;

public interface ExternalApisInterface {

    void sendScreen(Activity act, String screenName);
    void sendClickBanner(String bannerName);
    void sendCategoryClick(String categoryName);
    void sendOpenProduct(@NonNull Product product);
    void sendAddProductToCart(@NonNull Product product, @NonNull Sku sku, int quantity);
    /**
     * sku may be null here and in sendAddProductToFavorite, while sendAddProductToCart requires
     * one.
     */
    void sendAddProductToList(@NonNull Product product, @Nullable Sku sku);
    void sendAddProductToFavorite(@NonNull Product product, @Nullable Sku sku);
    /**
     * ExternalApis names this argument channel.
     */
    void sendShareProduct(@NonNull Product product, @NonNull String type);
    void sendShowCategoryList();
    void sendCleanCart();
    void sendRemoveProductFromCart(String productid);
    void sendRemoveProductsFromCart(long productsQuantity);
    void sendIncreaseProductQuantity(String productId, long quantity);
    void sendDecreaseProductQuantity(String productId, long quantity);
    void sendStartCheckout(@NonNull Cart cart);
    void sendCalculateFreightInCheckout(String zipcode);
    void sendAddCoupon(String couponCode);
    void sendInsertExtendedWarranty(String type);
    void sendInsertPackageForGift(String type);
    void sendInsertGift(String type);
    void sendAutocompleteClickForEmail(String email);
    void sendAddClient(String type);
    void sendAddAddress();
    void sendChangeAddress();
    void sendEditAddress();
    void sendAddGiftCard();
    void sendRemoveGiftCard();
    void sendChangeCheckoutStep(String type);
    void sendSetPaymentMethod(String payment);
    void sendChangeFreightType(String freightEvent);
    void sendChangeFreightDate(String date);
    void sendChangeFreightHour(String hour);
    void sendChangePaymentMethod(String payment);
    void sendClickEditAddressInCheckoutResume();
    void sendClickEditPaymentInCheckoutResume();
    void sendCheckoutFinished(@NonNull Order order);
    void sendLoginWithFacebook();
    void sendLoginWithPIN();
    void sendLoginWithEmail();
    void sendRecoverPassword();
    void sendCreateAccount();
    void sendMenuClick(String menuItem);
    void sendCopyBankSlipOfOrder();
    void sendPayOrderInApp();
    void sendFollowOrder();
    void sendAppEvaluateNow();
    void sendAppEvaluateInFuture();
    void sendInstallApp();
    void sendOpenApp();
    void sendDoSearch(String searchTerm);
    void sendSearchReturn(String searchTerm);
    /**
     * From here down the parameter names differ from what ExternalApis passes, for example type
     * and user rather than status or success; implementations receive the values by position.
     */
    void sendLoginWithEmailSuccess(String status);
    void sendLoginWithFacebookSuccess(String success);
    void sendLoginWithPinSuccess(String success);
    void sendLoginWithGoogleSuccess(String success);
    void sendRegisterSuccess(String status);
    void sendConfirmRegisterClientResult(String id, String success, String error);
    void sendRecoverPasswordResult(String success, String error);
    void sendDeepLinkOpen(Activity act);
}
