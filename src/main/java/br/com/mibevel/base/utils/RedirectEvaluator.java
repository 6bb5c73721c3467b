/*
 * Turns a Redirect into the app action its type names, such as opening a screen, showing a dialog
 * or launching an external view. isEnabled and defaultIcon answer questions about a redirect
 * without acting on it. The full evaluate overload does the work. Most types get an Intent from a
 * private helper and go through one shared launch step that adds an optional title extra. Types
 * that act on their own return directly from the switch.
 */
package br.com.mibevel.base.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import br.com.mibevel.base.AboutActivity;
import br.com.mibevel.base.CartActivity;
import br.com.mibevel.base.CategoryActivity;
import br.com.mibevel.base.CustomMenuSectionActivity;
import br.com.mibevel.base.CustomPageActivity;
import br.com.mibevel.base.CustomerService;
import br.com.mibevel.base.EventAlbumActivity;
import br.com.mibevel.base.FavoriteActivity;
import br.com.mibevel.base.HomeActivity;
import br.com.mibevel.base.LoginActivity;
import br.com.mibevel.base.OrderActivity;
import br.com.mibevel.base.OrdersListActivity;
import br.com.mibevel.base.ProductActivity;
import br.com.mibevel.base.ProfileActivity;
import br.com.mibevel.base.PushImageActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.ResultSearchActivity;
import br.com.mibevel.base.SacActivity;
import br.com.mibevel.base.ShoppingListsActivity;
import br.com.mibevel.base.SplashScreen;
import br.com.mibevel.base.StoresActivity;
import br.com.mibevel.base.VtexdayHomeActivity;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.controller.CompatShoppingListController;
import br.com.mibevel.base.dialog.ConfirmExitSalesChannelDialog;
import br.com.mibevel.base.dialog.ConfirmLogoffDialog;
import br.com.mibevel.base.dialog.ReportBugDialog;
import br.com.mibevel.controller.Controller;
import br.com.mibevel.controller.enumeration.ModuleName;
import br.com.mibevel.provider.model.CustomMenuSection;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.singleton.Cache;

import com.google.gson.Gson;

public abstract class RedirectEvaluator {
    /**
     * Intent extra key under which evaluate passes a non-empty screen title to the started
     * activity.
     */
    public static final String SCREEN_TITLE = "Scr3eNtit1e";

    /**
     * Maps the menu-level redirect types to a drawable; every other type yields 0, so callers get
     * no icon resource rather than an error.
     */
    public static int defaultIcon(Redirect homeRedirect) {
        switch (homeRedirect.getType()) {
            case Redirect.RedirectType.Home:
                return R.drawable.icon_home;
            case Redirect.RedirectType.Favorites:
                return R.drawable.icon_favoritos;
            case Redirect.RedirectType.CategoryTree:
                return R.drawable.icon_categorias;
            case Redirect.RedirectType.Cart:
                return R.drawable.icon_carrinho;
            case Redirect.RedirectType.Settings:
                return R.drawable.icon_config;
            case Redirect.RedirectType.StoreMap:
                return R.drawable.icon_mapa_lojas;
            case Redirect.RedirectType.CallCenter:
                return R.drawable.icon_central_atendimento;
            case Redirect.RedirectType.Magazine:
                return R.drawable.icon_revista;
        }

        return 0;
    }

    /**
     * Whitelist of redirect types the app can act on; null or any unlisted type gives false.
     * ShoppingList is the one type decided at runtime, by the shopping-list redirect interface
     * obtained for this context.
     */
    public static boolean isEnabled(Context context, Redirect redirect) {
        if (redirect == null) {
            return false;
        }

        switch (redirect.getType()) {
            case Redirect.RedirectType.Product:
            case Redirect.RedirectType.Category:
            case Redirect.RedirectType.Collection:
            case Redirect.RedirectType.Fulltext:
            case Redirect.RedirectType.AllStore:
            case Redirect.RedirectType.Cart:
            case Redirect.RedirectType.ClientOrders:
            case Redirect.RedirectType.Hotsite:
            case Redirect.RedirectType.Image:
            case Redirect.RedirectType.Home:
            case Redirect.RedirectType.Profile:
            case Redirect.RedirectType.CategoryTree:
            case Redirect.RedirectType.StoreMap:
            case Redirect.RedirectType.CallCenter:
            case Redirect.RedirectType.Magazine:
            case Redirect.RedirectType.Settings:
            case Redirect.RedirectType.Messages:
            case Redirect.RedirectType.Favorites:
            case Redirect.RedirectType.CustomPage:
            case Redirect.RedirectType.Notifications:
            case Redirect.RedirectType.AppRate:
            case Redirect.RedirectType.BugReport:
            case Redirect.RedirectType.Logoff:
            case Redirect.RedirectType.ChangeSalesChannel:
            case Redirect.RedirectType.OrderList:
            case Redirect.RedirectType.Ratings:
            case Redirect.RedirectType.WebRedirect:
            case Redirect.RedirectType.BrandRedirect:
            case Redirect.RedirectType.TechnicalAssistance:
            case Redirect.RedirectType.CRMCobasi:
            case Redirect.RedirectType.NewSearch:
            case Redirect.RedirectType.InternalUrl:
            case Redirect.RedirectType.FrequentlyAskedQuestions:
            case Redirect.RedirectType.Incident:
            case Redirect.RedirectType.MibevelMagazine:
            case Redirect.RedirectType.SAC:
            case Redirect.RedirectType.EventAlbum:
            case Redirect.RedirectType.ChangeStore:
            case Redirect.RedirectType.SplashScreen:
            case Redirect.RedirectType.LoginWithBackButton:
                return true;

            case Redirect.RedirectType.ShoppingList:
                return CompatShoppingListController.getRedirectInterface(context).isEnabled();
        }
        return false;
    }

    /**
     * Convenience overloads that pass null for the title and order id. A null title adds no extra,
     * and a null order id only matters for ClientOrders, where it makes the redirect report false.
     */
    public static boolean evaluate(Context context, Redirect redirect) {
        return evaluate(context, redirect, null);
    }

    public static boolean evaluate(Context context, Redirect redirect, String title) {
        return evaluate(context, redirect, title, null);
    }

    /**
     * Dispatches on the redirect type; redirect must be non-null since getType is read directly.
     * The result is false for an unhandled type or a null Intent. It is true otherwise, even when
     * startActivity throws, because that failure is only logged.
     */
    public static boolean evaluate(Context context, Redirect redirect, String title, Object orderId) {
        Intent i = null;
        switch (redirect.getType()) {
            case Redirect.RedirectType.Product:
                i = startProductActivity(context, redirect);
                break;
            case Redirect.RedirectType.Fulltext:
            case Redirect.RedirectType.AllStore:
            case Redirect.RedirectType.BrandRedirect:
            case Redirect.RedirectType.NewSearch:
                i = startSearchActivity(context, redirect);
                break;
            case Redirect.RedirectType.Home:
                i = startHomeActivity(context);
                break;
            case Redirect.RedirectType.Profile:
                i = startProfileActivity(context);
                break;
            case Redirect.RedirectType.Cart:
                // A module registered for CUSTOM_CART_ACTIVITY can take over the cart. When its
                // defaultStartActivity action reports success, the built-in CartActivity is not
                // started and the redirect counts as handled.
                if (!Controller.callAction(context, ModuleName.CUSTOM_CART_ACTIVITY, "defaultStartActivity", null)) {
                    i = startCartActivity(context);
                } else {
                    return true;
                }
                break;
            case Redirect.RedirectType.Category:
            case Redirect.RedirectType.Collection:
            case Redirect.RedirectType.Hotsite:
                i = startCategoryActivity(context, redirect);
                break;
            case Redirect.RedirectType.Image:
                i = startPushImageActivity(context, redirect);
                break;
            case Redirect.RedirectType.Favorites:
                i = startFavoriteActivity(context);
                break;
            case Redirect.RedirectType.ShoppingList:
                // The shopping-list interface navigates by itself, and its enabled state becomes
                // the result, so a disabled feature reports false even after redirect was called.
                CompatShoppingListController.getRedirectInterface(context).redirect(context, null);
                return CompatShoppingListController.getRedirectInterface(context).isEnabled();
            case Redirect.RedirectType.Magazine:
                i = startRevistaActivity(context);
                break;
            case Redirect.RedirectType.OrderList:
                i = startOrdersListActivity(context);
                break;
            case Redirect.RedirectType.ClientOrders:
                // A missing or non-numeric order id makes the helper return null, and the redirect
                // then reports false.
                i = startOrderActivity(context, orderId);

                break;
            case Redirect.RedirectType.Settings:
                i = startSettingsActivity(context);
                break;
            case Redirect.RedirectType.AppRate:
                return doAppRate(context);
            case Redirect.RedirectType.BugReport:
                return openReportButDialog(context);
            case Redirect.RedirectType.Logoff:
                return doUserLogoff(context);
            case Redirect.RedirectType.ChangeSalesChannel:
                return doChangeSalesChannel(context);
            case Redirect.RedirectType.LoginWithBackButton:
                i = startLoginActivity(context, true);
                break;
            case Redirect.RedirectType.WebRedirect:
            case Redirect.RedirectType.InternalUrl:
                i = startWebActivity(context, redirect);
                break;
            case Redirect.RedirectType.CustomPage:
                i = startCustomPageActivity(context, redirect);
                break;
            case Redirect.RedirectType.Notifications:
                i = startNotificationSettingsActivity(context);
                break;
            case Redirect.RedirectType.SplashScreen:
                i = startSplashScreen(context);
                break;
            case Redirect.RedirectType.SAC:
                i = startSacActivity(context);
                break;
            case Redirect.RedirectType.CallCenter:
                i = startContactActivity(context);
                break;
            case Redirect.RedirectType.StoreMap:
                i = startStoreMapActivity(context);
                break;
            case Redirect.RedirectType.EventAlbum:
                i = startEventAlbumActivity(context);
                break;
            case Redirect.RedirectType.CategoryTree:
                i = startCategoryTreeActivity(context);
                break;
            case Redirect.RedirectType.ChangeStore:
                i = startChangeStore(context);
                break;
            case Redirect.RedirectType.ShareStore:
                shareStore(context);
                break;
            default:
                return false;
        }

        if (i == null) {
            return false;
        }

        // TextUtils.isEmpty treats null and "" alike, so the title extra is added only when there
        // is text.
        if (!TextUtils.isEmpty(title)) {
            i.putExtra(SCREEN_TITLE, title);
        }
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Log.e(RedirectEvaluator.class.getSimpleName(), "Não foi possível executar o Redirect. " + e.getMessage());
        }

        return true;
    }

    private static Intent startProductActivity(Context context, Redirect redirect) {
        Intent i = new Intent(context, ProductActivity.class);

        i.putExtra("SearchProduct", redirect.getSearchCriteria());
        // NEW_TASK lets the product screen start even when context is not an Activity, for example
        // an application context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return i;
    }

    /**
     * Without search criteria the redirect opens the plain category browser. With criteria, the
     * whole Redirect is serialized to JSON with Gson and handed to the search results screen,
     * which is marked as a category-sourced list.
     */
    private static Intent startCategoryActivity(Context context, Redirect redirect) {
        if (redirect.getSearchCriteria() == null) {
            return new Intent(context, CategoryActivity.class);
        } else {
            String redirectText = new Gson().toJson(redirect);

            Intent i = new Intent(context, ResultSearchActivity.class);
            i.putExtra(ResultSearchActivity.TITLE_CATEGORY, context.getString(R.string.label_products));
            i.putExtra(ResultSearchActivity.TITLE, redirect.getTitle());
            i.putExtra(ResultSearchActivity.REDIRECT, redirectText);
            i.putExtra(ResultSearchActivity.TYPE_HEADER_TEXT, ResultSearchActivity.TYPE_SOURCE_CATEGORY);

            return i;
        }
    }

    private static Intent startCategoryTreeActivity(Context context) {
        return new Intent(context, CategoryActivity.class);
    }

    private static Intent startHomeActivity(Context context) {
        Intent i = new Intent(context, HomeActivity.class);
        // CLEAR_TOP finishes the activities above an existing home in the back stack, so home
        // comes to the top instead of being stacked again.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return i;
    }

    private static Intent startProfileActivity(Context context) {
        return new Intent(context, ProfileActivity.class);
    }

    private static Intent startCartActivity(Context context) {
        return new Intent(context, CartActivity.class);
    }

    private static Intent startStoreMapActivity(Context context) {
        return new Intent(context, StoresActivity.class);
    }

    private static Intent startSettingsActivity(Context context) {
        Intent intent = new Intent(context, CustomMenuSectionActivity.class);
        // The section type extra tells the shared custom-menu screen which section to show.
        intent.putExtra("CustomMenuSectionType", CustomMenuSection.CustomMenuSectionType.Settings);
        return intent;
    }

    private static Intent startContactActivity(Context context) {
        return new Intent(context, CustomerService.class);
    }

    private static Intent startAboutActivity(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    private static Intent startFavoriteActivity(Context context) {
        return new Intent(context, FavoriteActivity.class);
    }

    private static Intent startShoppingListsActivity(Context context) {
        return new Intent(context, ShoppingListsActivity.class);
    }

    private static Intent startRevistaActivity(Context context) {
        return null;
    }

    private static Intent startOrdersListActivity(Context context) {
        return new Intent(context, OrdersListActivity.class);
    }

    private static Intent startOrderActivity(Context context, Object orderId) {
        Intent i = new Intent(context, OrderActivity.class);
        try {
            // Going through Integer.parseInt normalizes the id, so "0042" is stored as "42". A
            // null id throws from toString, and a value like "A12" or one beyond int range throws
            // NumberFormatException; the catch turns both into null.
            i.putExtra("order_id", String.valueOf(Integer.parseInt(orderId.toString())));
        } catch (Exception e) {
            return null;
        }

        return i;
    }

    private static Intent startPushImageActivity(Context context, Redirect redirect) {
        Intent i = new Intent(context, PushImageActivity.class);
        // The Redirect travels as Gson JSON under the activity's REDIRECT key, so the receiving
        // screen must parse it back.
        i.putExtra(PushImageActivity.REDIRECT, new Gson().toJson(redirect));

        return i;
    }

    /**
     * Records the menu click, then only shows the confirmation dialog; true is returned once the
     * dialog is shown, whatever the user chooses.
     */
    private static boolean doUserLogoff(Context context) {
        ExternalApis.getInstance().sendMenuClick(context.getString(R.string.label_exit));
        new ConfirmLogoffDialog(context).show();

        return true;
    }

    /**
     * Tries the market: scheme first so an installed store app can open the listing. If no
     * activity handles it, ActivityNotFoundException switches to the web listing URL for the same
     * package name.
     */
    private static boolean doAppRate(Context context) {
        ExternalApis.getInstance().sendMenuClick(context.getString(R.string.label_rate_app));
        final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            context.startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }

        return true;
    }

    private static boolean openReportButDialog(Context context) {
        ExternalApis.getInstance().sendMenuClick(context.getString(R.string.label_report_bug));
        new ReportBugDialog(context).show();

        return true;
    }

    /**
     * The Intent has no component, so the system settings app resolves it. On API 21 and above it
     * opens this app's notification settings: EXTRA_APP_PACKAGE is read from API 26, and the
     * app_package and app_uid extras serve API 21 to 25. Older versions fall back to the app
     * details page addressed by a package: URI.
     */
    private static Intent startNotificationSettingsActivity(Context context) {
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());

            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }

        return intent;
    }

    private static Intent startCustomPageActivity(Context context, Redirect redirect) {
        Intent i = new Intent(context, CustomPageActivity.class);
        i.putExtra("CUSTOM_ID", redirect.getCustomPageId());

        return i;
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the current task and makes the splash screen its
     * new root, so back cannot return to earlier screens.
     */
    private static Intent startSplashScreen(Context context) {
        Intent i = new Intent(context, SplashScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return i;
    }

    /**
     * Like logoff, returns true once the confirmation dialog is shown; any channel change is left
     * to the dialog.
     */
    private static boolean doChangeSalesChannel(Context context) {
        new ConfirmExitSalesChannelDialog(context).show();
        return true;
    }

    /**
     * The hasMenu extra is written only when true; otherwise the login screen finds it absent
     * rather than false.
     */
    private static Intent startLoginActivity(Context context, boolean hasMenu) {
        Intent i = new Intent(context, LoginActivity.class);
        if (hasMenu) {
            i.putExtra("hasMenu", true);
        }

        return i;
    }

    /**
     * An implicit ACTION_VIEW Intent, so whichever installed app handles the content URL opens it;
     * web and internal URL redirects both use it.
     */
    private static Intent startWebActivity(Context context, Redirect redirect) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(redirect.getContentUrl()));
    }

    private static Intent startSacActivity(Context context) {
        return new Intent(context, SacActivity.class);
    }

    /**
     * Unlike the category path, search always goes to the results screen with the serialized
     * Redirect and its title, and sets no category header type.
     */
    private static Intent startSearchActivity(Context context, Redirect redirect) {
        Intent intent = new Intent(context, ResultSearchActivity.class);
        intent.putExtra(ResultSearchActivity.TITLE, redirect.getTitle());
        intent.putExtra(ResultSearchActivity.REDIRECT, new Gson().toJson(redirect));

        return intent;
    }

    private static Intent startEventAlbumActivity(Context context) {
        return new Intent(context, EventAlbumActivity.class);
    }

    private static Intent startChangeStore(Context context) {
        return new Intent(context, VtexdayHomeActivity.class);
    }

    /**
     * Starts the share chooser itself, with the cached store name as the text, instead of
     * returning an Intent for evaluate to launch.
     */
    private static void shareStore(Context context) {
        String storeName = Cache.getStoreName(context);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Veja o aplicativo da minha Loja.");
        shareIntent.putExtra(Intent.EXTRA_TEXT, storeName);

        context.startActivity(Intent.createChooser(shareIntent, "Compartilhe esta loja"));
    }
}
