package br.com.mibevel.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import br.com.mibevel.base.push.OneSignal;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.DeepLinkRedirect;
import br.com.mibevel.base.utils.DeviceUtil;
import br.com.mibevel.base.utils.ExceptionHandler;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.configurationpresenter.ConfigurationCallback;
import br.com.mibevel.configurationpresenter.ConfigurationService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.provider.model.StorePreference;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;

import org.jetbrains.annotations.NotNull;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Launch screen: loads and saves the store's configuration and theme, registers the device and
 * moves on to the first screen the user meets.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getApplicationContext(), SplashScreen.class));

        MibevelServiceConfig.getInstance().setSessionKey(ClientUtil.getSession(this));
        MibevelServiceConfig.getInstance().setUrlStore(Cache.getStoreSavedUrl(this));

        OneSignal.init(this);
        Methods.checkPushToken(this);

        loadConfiguration();
    }

    private void loadConfiguration() {
        Methods.showLoadingDialog(this);

        ConfigurationService.getInstance(this).getStorePreference(new ConfigurationCallback.StorePreferenceReturn() {
            @Override
            public void returnSuccess(@NotNull StorePreference result) {
                new Cache(SplashScreen.this).saveStorePreference(result);
                StoreConfig.getInstance(SplashScreen.this).updateConfig(result);
                loadTheme();
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                showError(error);
            }
        });
    }

    private void loadTheme() {
        ConfigurationService.getInstance(this).getMibevelTheme(new ConfigurationCallback.MibevelThemeReturn() {
            @Override
            public void returnSuccess(@NotNull MibevelTheme result) {
                new Cache(SplashScreen.this).saveTheme(result);
                StoreTheme.getInstance(SplashScreen.this).setMibevelTheme(result);
                DeviceUtil.addDevice(SplashScreen.this);
                openFirstScreen();
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                showError(error);
            }
        });
    }

    private void showError(MibevelError error) {
        Methods.dismissLoadingDialog();
        // Code 512: the app was discontinued; that screen takes over and this one finishes.
        Methods.checkDiscontinuedApp(this, error);
        if (isFinishing()) {
            return;
        }

        final MibevelDialog dialog = new MibevelDialog(this, MibevelDialog.Type.ERROR);
        dialog.setDescription(MibevelErrorMessage.getMessage(this, error));
        dialog.setOkText(R.string.try_again);
        dialog.setCancelable(false);
        dialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadConfiguration();
            }
        });
        dialog.show();
    }

    private void openFirstScreen() {
        Methods.dismissLoadingDialog();
        SharedPreferences prefs = MibevelConfig.getOurInstance().getSharedPreferences(this);

        if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasRegionValidation)
                && !prefs.getBoolean("regionAlreadyValidated", false)) {
            startActivity(new Intent(this, RegionValidationActivity.class));
        } else if (!prefs.getBoolean("AlreadyOpen", false)) {
            startActivity(new Intent(this, TutorialActivity.class));
        } else {
            startActivity(new Intent(this, HomeActivity.class));

            // A geofence notification or a deep link opens its screen over the home screen.
            if (getIntent().hasExtra("KeyOpenStoreLocation")) {
                Intent stores = new Intent(this, StoresActivity.class);
                stores.putExtra(StoresActivity.KEY_STORE, getIntent().getStringExtra("KeyOpenStoreLocation"));
                startActivity(stores);
            } else if (getIntent().getData() != null) {
                DeepLinkRedirect.eval(getIntent().getData(), this);
            }
        }
        finish();
    }
}
