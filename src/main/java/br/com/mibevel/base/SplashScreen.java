/*
 * Drives app start as a chain of callbacks. onCreate restores the session and store URL and starts
 * push, then loadConfiguration fetches the store preferences; on success it caches them, sets up
 * Pushwoosh and calls loadTheme. loadTheme asks either for a theme by its saved code or for the
 * store's theme, and themeLoaded caches the theme, registers the device and calls openFirstScreen.
 * openFirstScreen starts exactly one next screen and finishes. A failure at any step goes to
 * showError, whose retry starts over at loadConfiguration.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import br.com.mibevel.base.push.NotificationFactory;
import br.com.mibevel.base.push.OneSignal;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.DeepLinkRedirect;
import br.com.mibevel.base.utils.DeviceUtil;
import br.com.mibevel.base.utils.ExceptionHandler;
import br.com.mibevel.base.utils.GeoFenceManager;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.configurationpresenter.ConfigurationCallback;
import br.com.mibevel.configurationpresenter.ConfigurationService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.model.SalesChannelList;
import br.com.mibevel.provider.model.SalesChannels;
import br.com.mibevel.provider.model.StorePreference;
import br.com.mibevel.provider.model.TeleSalesCredentials;
import br.com.mibevel.provider.model.ThemeConfiguration;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;

import com.google.gson.Gson;
import com.pushwoosh.PushManager;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Launch screen: loads and saves the store's configuration and theme, registers the device and
 * moves on to the first screen the user meets.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy's wrapper has to be applied here, before the activity inflates any view.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed first, so a crash anywhere in the start chain reaches ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getApplicationContext(), SplashScreen.class));

        // The saved session and store URL go into the service config before the first request is
        // made.
        MibevelServiceConfig.getInstance().setSessionKey(ClientUtil.getSession(this));
        MibevelServiceConfig.getInstance().setUrlStore(Cache.getStoreSavedUrl(this));

        OneSignal.init(this);
        Methods.checkPushToken(this);

        loadConfiguration();
    }

    private void loadConfiguration() {
        // Dismissed only in showError or openFirstScreen; every retry shows it again.
        Methods.showLoadingDialog(this);

        ConfigurationService.getInstance(this).getStorePreference(new ConfigurationCallback.StorePreferenceReturn() {
            @Override
            public void returnSuccess(@NotNull StorePreference result) {
                // The cache and the config are filled before initPushwoosh, which reads the push
                // key from StoreConfig.
                new Cache(SplashScreen.this).saveStorePreference(result);
                StoreConfig.getInstance(SplashScreen.this).updateConfig(result);
                initPushwoosh();
                loadTheme();
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                showError(error);
            }
        });
    }

    /** With the store's Pushwoosh key, registers the device there; the app's factory builds its notifications. */
    private void initPushwoosh() {
        String pushwooshKey = StoreConfig.getInstance(this).getConfigurationKey(ConfigurationEnum.pushwooshKey);
        // A null or empty key skips push registration, and start-up continues with loadTheme.
        if (TextUtils.isEmpty(pushwooshKey)) {
            return;
        }
        PushManager.initializePushManager(this, pushwooshKey, getString(R.string.pushwoosh_project_id));
        PushManager pushManager = PushManager.getInstance(this);
        pushManager.setNotificationFactory(new NotificationFactory());
        pushManager.registerForPushNotifications();
    }

    private void loadTheme() {
        // A theme made in the theme set-up flow comes back by its saved code.
        if (!TextUtils.isEmpty(ClientUtil.getCode(this))) {
            ThemeConfiguration themeConfiguration = new ThemeConfiguration();
            themeConfiguration.setCode(ClientUtil.getCode(this));
            ConfigurationService.getInstance(this).getMibevelThemeVtexDay(themeConfiguration, new ConfigurationCallback.ThemeConfigurationReturn() {
                @Override
                public void returnSuccess(@NotNull ThemeConfiguration result) {
                    // A coded theme also brings a store URL, which replaces the one restored from
                    // the cache in onCreate.
                    MibevelServiceConfig.getInstance().setUrlStore(result.getUrl());
                    themeLoaded(result.getTheme());
                }

                @Override
                public void returnError(@NotNull MibevelError error) {
                    showError(error);
                }
            });
            // Returning here keeps the store theme request from running as well.
            return;
        }

        ConfigurationService.getInstance(this).getMibevelTheme(new ConfigurationCallback.MibevelThemeReturn() {
            @Override
            public void returnSuccess(@NotNull MibevelTheme result) {
                themeLoaded(result);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                showError(error);
            }
        });
    }

    private void themeLoaded(MibevelTheme result) {
        new Cache(SplashScreen.this).saveTheme(result);
        StoreTheme.getInstance(SplashScreen.this).setMibevelTheme(result);
        // The device is registered only after both the configuration and the theme are saved.
        DeviceUtil.addDevice(SplashScreen.this);
        openFirstScreen();
    }

    private void showError(MibevelError error) {
        Methods.dismissLoadingDialog();
        // Code 512: the app was discontinued; that screen takes over and this one finishes.
        Methods.checkDiscontinuedApp(this, error);
        // If checkDiscontinuedApp finished this activity, no retry dialog is shown over it.
        if (isFinishing()) {
            return;
        }

        final MibevelDialog dialog = new MibevelDialog(this, MibevelDialog.Type.ERROR);
        dialog.setDescription(MibevelErrorMessage.getMessage(this, error));
        dialog.setOkText(R.string.try_again);
        // Not cancelable, so the retry button is the only way forward.
        dialog.setCancelable(false);
        dialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retry reruns the whole chain from the store preferences, not just the step that
                // failed.
                loadConfiguration();
            }
        });
        dialog.show();
    }

    private void openFirstScreen() {
        Methods.dismissLoadingDialog();
        SharedPreferences prefs = MibevelConfig.getOurInstance().getSharedPreferences(this);

        // A telesales operator's saved login goes with every request (Service.getHeader).
        String teleSales = prefs.getString(TeleSalesCredentials.KEY_TELESALES_CREDENTIALS, "");
        if (!TextUtils.isEmpty(teleSales)) {
            // The credentials are stored as Gson JSON; an empty string means no operator login is
            // saved, and the same value later decides whether the telesales login opens.
            MibevelServiceConfig.getInstance().setTeleSalesCredentials(new Gson().fromJson(teleSales, TeleSalesCredentials.class));
        }

        // The store's sales channels, which the tutorial and the start offer to choose from.
        HashMap<String, String> serviceUrls = new HashMap<>();
        SalesChannelList channels = StoreConfig.getInstance(this).getConfigurationSalesChannels(ConfigurationEnum.SalesChannelType);
        if (channels != null && channels.getSalesChannels() != null) {
            for (SalesChannels channel : channels.getSalesChannels()) {
                // Keyed by channel name, so when two channels share a name the later host wins; a
                // null list leaves the map empty.
                serviceUrls.put(channel.getName(), channel.getHost());
            }
        }
        MibevelServiceConfig.getInstance().setServiceUrls(serviceUrls);

        // The device location and the stores' geofences start when the configuration and the
        // location permission allow them.
        GeoFenceManager.initLocalization(this);
        GeoFenceManager.initGeoFence(this);

        // Only the first matching branch runs, in this order: region check, telesales login,
        // tutorial, channel choice, home.
        if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasRegionValidation)
                && !prefs.getBoolean("regionAlreadyValidated", false)) {
            startActivity(new Intent(this, RegionValidationActivity.class));
        } else if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.shouldShowTeleSalesLogin)
                && TextUtils.isEmpty(teleSales)) {
            startActivity(new Intent(this, TeleSalesLogin.class));
        } else if (!prefs.getBoolean("AlreadyOpen", false)) {
            startActivity(new Intent(this, TutorialActivity.class));
        } else if (!serviceUrls.isEmpty()) {
            startActivity(new Intent(this, SelectSaleChannelActivity.class));
        } else {
            startActivity(new Intent(this, HomeActivity.class));

            // A geofence notification or a deep link opens its screen over the home screen.
            if (getIntent().hasExtra("KeyOpenStoreLocation")) {
                Intent stores = new Intent(this, StoresActivity.class);
                stores.putExtra(StoresActivity.KEY_STORE, getIntent().getStringExtra("KeyOpenStoreLocation"));
                startActivity(stores);
            } else if (getIntent().getData() != null) {
                DeepLinkRedirect.eval(getIntent().getData(), this);
            } else if (OneSignal.hasPush()) {
                // An opened push notification opens its redirect over the home screen.
                Redirect redirect = OneSignal.getPush().getRedirect();
                // A push with no redirect or no redirect type just leaves the home screen showing.
                if (redirect != null && redirect.getType() != null) {
                    RedirectEvaluator.evaluate(this, redirect);
                }
            }
        }
        // Finishing in every branch keeps back navigation from returning to the splash.
        finish();
    }
}
