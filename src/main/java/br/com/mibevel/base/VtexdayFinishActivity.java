/*
 * An Android screen that shows a finishing layout with an up button, and registers its screen with
 * ExternalApis while in the foreground. It also has three store-setup routines. One checks a typed
 * URL, puts it in the shared MibevelServiceConfig and opens the loading screen. One fetches the
 * theme for that URL, caches it and opens theme naming. One sends a PIN to ConfigurationService
 * and, on success, caches the returned theme, code and URL before opening HomeActivity.
 */
package br.com.mibevel.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Button;
import android.widget.TextView;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.configurationpresenter.ConfigurationCallback;
import br.com.mibevel.configurationpresenter.ConfigurationService;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.provider.model.ThemeConfiguration;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public class VtexdayFinishActivity extends ToolbarActivityHelper {


    private TextView useCode;
    private MibevelEditText url;
    private MibevelEditText code;
    private Button submit_url;
    private Button submit_code;
    private String lastEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vtexday_finish);


        // Clears the toolbar title so no label text appears above the layout.
        setTitle(null);

        setDisplayHomeAsUpEnabled(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // initialize must come before sendScreen, and it is paired with close in onPause, so each
        // return to the foreground sets ExternalApis up again.
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_login_pin));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard bound to the url field before the screen leaves the foreground.
        Methods.hideKeyboard(this, url);

        ExternalApis.getInstance().close(this);
    }


    private void checkUrl() {
        // The text must be non-empty and match Patterns.WEB_URL as a whole: "minhaloja.com.br"
        // passes, since a scheme is optional, while "minha loja" fails and gets the error.
        if (!TextUtils.isEmpty(url.getText().toString()) && Patterns.WEB_URL.matcher(url.getText().toString()).matches()) {
            url.setError(null);
            // The loading screen reads the URL from this shared config rather than from an Intent
            // extra, so it must be set before the activity starts.
            MibevelServiceConfig.getInstance().setUrlStore(url.getText().toString());
            startActivity(new Intent(getApplicationContext(), VtexdayLoadingConfigActivity.class));


        } else {
            url.setError("Por favor, informe uma URL válida");
        }
    }

    private void sendUrl() {

        // Each callback below dismisses this dialog, so it never stays up after the request ends.
        showLoadingDialog("Aguarde... \n Estamos fazendo mágica");
        // getMibevelTheme takes no URL argument, so the store URL has to be in the shared config
        // before the call.
        MibevelServiceConfig.getInstance().setUrlStore(url.getText().toString());

        ConfigurationService.getInstance(this).getMibevelTheme(new ConfigurationCallback.MibevelThemeReturn() {
            @Override
            public void returnSuccess(@NotNull MibevelTheme mibevelTheme) {
                Cache cache = new Cache(VtexdayFinishActivity.this);
                // The theme goes both to Cache and to the StoreTheme singleton, so later screens
                // can read either.
                cache.saveTheme(mibevelTheme);
                StoreTheme.getInstance(getApplicationContext()).setMibevelTheme(mibevelTheme);
                Log.i(" retorno", mibevelTheme.toString());

                dissmissLoadingDialog(VtexdayFinishActivity.this);
                Cache.saveStoreName(getApplication(), mibevelTheme.getName());
                startActivity(new Intent(VtexdayFinishActivity.this, VtexdayThemeNameConfigurationActivity.class));
            }

            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                // On failure only the dialog closes, and the user stays on this screen with no
                // message.
                dissmissLoadingDialog(VtexdayFinishActivity.this);
            }
        });



    }



    /**
     * Sends a ThemeConfiguration that carries only the code; the reply fills in theme, code and
     * URL.
     */
    private void validatePin(String code) {

        Methods.hideKeyboard(this, this.code);
        showLoadingDialog();
        ThemeConfiguration themeConfiguration = new ThemeConfiguration();
        themeConfiguration.setCode(code);
        ConfigurationService.getInstance(getApplicationContext()).getMibevelThemeVtexDay(themeConfiguration, new ConfigurationCallback.ThemeConfigurationReturn() {
            @Override
            public void returnSuccess(@NotNull ThemeConfiguration themeConfiguration) {
                Cache cache = new Cache(VtexdayFinishActivity.this);
                cache.saveTheme(themeConfiguration.getTheme());

                StoreTheme.getInstance(getApplicationContext()).setMibevelTheme(themeConfiguration.getTheme());

                // Stores the code as returned by the service, not the text passed in.
                ClientUtil.setCode(getApplicationContext(), themeConfiguration.getCode());

                cache.saveStoreUrl(themeConfiguration.getUrl());
                // Later requests through MibevelServiceConfig go to the URL the service returned
                // for this code.
                MibevelServiceConfig.getInstance().setUrlStore(themeConfiguration.getUrl());

                Intent navigate = new Intent(VtexdayFinishActivity.this, HomeActivity.class);
                startActivity(navigate);




            }

            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                // The loading dialog shown above is closed here before the error dialog is shown.
                dismissLoadingDialog();
                // The same fixed message is shown whatever the MibevelError holds.
                showDialogError("Código inválido, verifique o código e tente novamente.");
            }
        });
    }


    private void showDialogError(String message) {
        MibevelAlertDialog builder = new MibevelAlertDialog(this, 1);
        builder.setTitle(R.string.login_fail_title);
        builder.setMessage(message);
        // The listener body is empty, so the button adds no action of its own.
        builder.setPositiveButton(R.string.login_fail_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();
    }

    /**
     * Unlike showDialogError, this shows the error's own message through the shared Methods
     * helper.
     */
    private void handlerError(MibevelError mibevelError) {
        Methods.showDialogError(this, mibevelError.getMessage(), 1);
    }

    /**
     * Returns the client to the caller as Gson JSON under the "client" extra with RESULT_OK, then
     * closes the loading dialog before finishing.
     */
    private void getClientReturn(ClientData clientData) {
        Intent intent = new Intent();
        intent.putExtra("client", (new Gson()).toJson(clientData));
        setResult(RESULT_OK, intent);
        dismissLoadingDialog();
        finish();
    }
}
