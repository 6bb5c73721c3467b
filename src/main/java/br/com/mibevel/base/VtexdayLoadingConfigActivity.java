/*
 * Loads a drawable into the logo view with Glide and starts the theme request straight from
 * onCreate. On success it caches the theme and store name, then waits before replacing itself with
 * theme naming. On failure it shows a long toast and closes, which returns the user to the screen
 * that opened it. The activity's own Handler holds the delayed jump and is cleared in onDestroy.
 */
package br.com.mibevel.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.configurationpresenter.ConfigurationCallback;
import br.com.mibevel.configurationpresenter.ConfigurationService;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.bumptech.glide.Glide;

import org.jetbrains.annotations.NotNull;

/**
 * Loading screen that fetches the store theme using the URL already set in MibevelServiceConfig,
 * then moves to theme naming.
 */
public class VtexdayLoadingConfigActivity extends ToolbarActivityHelper {
    ImageView storeLogo;

    private MibevelEditText url;
    private MibevelEditText code;
    private Button submit_url;
    private Button submit_code;
    private String lastEmail = "";
    /**
     * The Handler is made when the activity is built on the main thread, so the posted runnable
     * runs on that thread and can start activities.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vtexday_loading_config);


        setTitle(null);

        setDisplayHomeAsUpEnabled(true);
        storeLogo = findViewById(R.id.storeLogo);
        // Glide loads the drawable into storeLogo while the request runs.
        Glide.with(this).load(R.drawable.store_creating).into(storeLogo);

        // The request is sent from onCreate, so each time the activity is created it asks again.
        sendUrl();


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable, so the delayed jump cannot open theme
        // naming after this screen is gone. This runs before super.onDestroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private void sendUrl() {

        ConfigurationService.getInstance(this).getMibevelTheme(new ConfigurationCallback.MibevelThemeReturn() {
            @Override
            public void returnSuccess(@NotNull MibevelTheme mibevelTheme) {
                Cache cache = new Cache(VtexdayLoadingConfigActivity.this);
                cache.saveTheme(mibevelTheme);
                // The theme is stored in Cache and StoreTheme before the delay starts, so the next
                // screen finds it.
                StoreTheme.getInstance(getApplicationContext()).setMibevelTheme(mibevelTheme);
                Log.i(" retorno", mibevelTheme.toString());

                // Saves the theme's name as the store name for later screens.
                Cache.saveStoreName(getApplication(), mibevelTheme.getName());
                // Keep the loading screen up for a moment before moving on
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 2800 ms after success. Finishing here takes this screen off the
                        // back stack, so Back from theme naming does not land on the loading
                        // screen again.
                        VtexdayLoadingConfigActivity.this.finish();
                        startActivity(new Intent(VtexdayLoadingConfigActivity.this, VtexdayThemeNameConfigurationActivity.class));

                        finish();
                    }
                }, 2800);

            }

            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                dissmissLoadingDialog(VtexdayLoadingConfigActivity.this);
                // Uses a long toast because the activity finishes right after, and the message
                // must outlive it.
                Toast.makeText(VtexdayLoadingConfigActivity.this, "Ocorreu um erro ao recuperar os dados da sua loja. Verifique a URL informada e tente novamente.", Toast.LENGTH_LONG).show();
                finish();

            }
        });
    }


    /**
     * Unlike the other screens, the positive button here closes this activity.
     */
    private void showDialogError(String message) {
        MibevelAlertDialog builder = new MibevelAlertDialog(this, 1);
        builder.setTitle(R.string.login_fail_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.login_fail_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });

        builder.create().show();
    }

    /**
     * Shows the error's own message through the shared Methods helper.
     */
    private void handlerError(MibevelError mibevelError) {
        Methods.showDialogError(this, mibevelError.getMessage(), 1);
    }

}
