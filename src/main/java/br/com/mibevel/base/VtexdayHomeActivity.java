/*
 * Collects a name, an email and a store URL, and checks all three on the submit button or the
 * keyboard's Done action. When they pass, it hands them to ConfigurationService and opens the
 * loading screen, which fetches the store theme. The URL is also checked when its field loses
 * focus, and the useCode link opens the code-entry screen instead. The screen also carries
 * theme-fetch and PIN routines that cache the theme, code and URL and navigate onward. It
 * registers itself with ExternalApis between onResume and onPause.
 */
package br.com.mibevel.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import br.com.mibevel.provider.model.ClientInfoVtexDay;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.provider.model.ThemeConfiguration;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public class VtexdayHomeActivity extends ToolbarActivityHelper {

    /**
     * Set by checkUrl: true when any of the three fields failed its check, and it decides whether
     * the form is submitted.
     */
    boolean erro;
    private TextView useCode;
    private MibevelEditText url;
    private MibevelEditText name;
    private MibevelEditText email;
    private MibevelEditText code;
    private Button submit_url;
    private Button submit_code;
    private String lastEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vtexday_home);




        // Clears the toolbar title so the screen shows no label text.
        setTitle(null);
        url = findViewById(R.id.url);
        useCode = findViewById(R.id.useCode);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        submit_url = findViewById(R.id.submit_url);



        setDisplayHomeAsUpEnabled(true);


        useCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), VtexdayUseCodeActivity.class));
            }
        });

        // The submit button and the Done key both run the same full validation in checkUrl.
        submit_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 checkUrl();
            }
        });

        url.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Every editor action clears the success state first, before any validation runs.
                url.setSuccess(false);
                if (i == EditorInfo.IME_ACTION_DONE) {
                    checkUrl();
                }

                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // of Done still happens.
                return false;
            }
        });

        url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // On blur only the URL is checked, by the same rule as checkUrl. Nothing is stored
                // and no screen is opened.
                if (!hasFocus) {
                   String value = url.getText().toString();
                   url.setError(!TextUtils.isEmpty(value) && Patterns.WEB_URL.matcher(value).matches() ? null : "Por favor, informe uma URL válida");
                }
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // initialize comes before sendScreen and pairs with close in onPause, so ExternalApis is
        // set up again on each resume.
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_login_pin));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard bound to the url field as the screen leaves the foreground.
        Methods.hideKeyboard(this, url);

        ExternalApis.getInstance().close(this);
    }


    private void checkUrl() {


        // Cleared at the start so a failure from an earlier attempt does not block this one.
        erro=false;

        // Each field is checked on its own so all errors show at once. With an empty name, a
        // filled email and the URL "minha loja", both name and URL get errors, erro ends true and
        // nothing is sent.
        if(TextUtils.isEmpty(name.getText().toString())){

            name.setError("Por favor, informe o Nome");
            erro=true;
        }else{
            erro=false;
            name.setError(null);
        }



        // The email is checked only for being empty; its format is not tested.
        if(TextUtils.isEmpty(email.getText().toString())){

            email.setError("Por favor, informe o Email");
            erro=true;
        }else{
            email.setError(null);
        }


        // The URL must be non-empty and match Patterns.WEB_URL as a whole; a missing scheme, as in
        // "minhaloja.com.br", still passes.
        if (!TextUtils.isEmpty(url.getText().toString()) && Patterns.WEB_URL.matcher(url.getText().toString()).matches()) {

            url.setError(null);
            // A valid URL goes into the shared config at once, even if name or email failed in
            // this same call.
            MibevelServiceConfig.getInstance().setUrlStore(url.getText().toString());

        } else {

            url.setError("Por favor, informe uma URL válida");

            erro=true;
        }


        // Runs only when name, email and URL all passed.
        if(!erro) {

            ClientInfoVtexDay clientInfoVtexDay = new ClientInfoVtexDay();
            clientInfoVtexDay.setEmail(email.getText().toString());
            clientInfoVtexDay.setName(name.getText().toString());
            clientInfoVtexDay.setUrl(url.getText().toString());
            // The client info is handed to ConfigurationService before the loading screen starts,
            // so it is in place when that screen makes its theme request.
            ConfigurationService.getInstance(this).setClientInfoVtexDay(clientInfoVtexDay);
            // The loading screen takes its URL from MibevelServiceConfig, set above, not from this
            // Intent.
            startActivity(new Intent(getApplicationContext(), VtexdayLoadingConfigActivity.class));
        }


    }

    private void sendUrl() {

        // Both callbacks below close this dialog.
        showLoadingDialog("Aguarde... \n Estamos fazendo mágica");
        // getMibevelTheme takes no URL argument and relies on the shared config holding it.
        MibevelServiceConfig.getInstance().setUrlStore(url.getText().toString());

        ConfigurationService.getInstance(this).getMibevelTheme(new ConfigurationCallback.MibevelThemeReturn() {
            @Override
            public void returnSuccess(@NotNull MibevelTheme mibevelTheme) {
                Cache cache = new Cache(VtexdayHomeActivity.this);
                // The theme is kept in Cache and in the StoreTheme singleton so later screens can
                // use either.
                cache.saveTheme(mibevelTheme);
                StoreTheme.getInstance(getApplicationContext()).setMibevelTheme(mibevelTheme);
                Log.i(" retorno", mibevelTheme.toString());

                dissmissLoadingDialog(VtexdayHomeActivity.this);
                Cache.saveStoreName(getApplication(), mibevelTheme.getName());
                startActivity(new Intent(VtexdayHomeActivity.this, VtexdayThemeNameConfigurationActivity.class));
            }

            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                // A failure closes the dialog only; no message appears and the user stays here.
                dissmissLoadingDialog(VtexdayHomeActivity.this);
            }
        });



    }



    /**
     * The request carries only the code; the reply supplies the theme, the code and the store URL.
     */
    private void validatePin(String code) {

        Methods.hideKeyboard(this, this.code);
        showLoadingDialog();
        ThemeConfiguration themeConfiguration = new ThemeConfiguration();
        themeConfiguration.setCode(code);
        ConfigurationService.getInstance(getApplicationContext()).getMibevelThemeVtexDay(themeConfiguration, new ConfigurationCallback.ThemeConfigurationReturn() {
            @Override
            public void returnSuccess(@NotNull ThemeConfiguration themeConfiguration) {
                Cache cache = new Cache(VtexdayHomeActivity.this);
                cache.saveTheme(themeConfiguration.getTheme());

                StoreTheme.getInstance(getApplicationContext()).setMibevelTheme(themeConfiguration.getTheme());

                // Saves the code from the reply, not the text passed in.
                ClientUtil.setCode(getApplicationContext(), themeConfiguration.getCode());

                cache.saveStoreUrl(themeConfiguration.getUrl());
                // Points later requests at the store URL returned for this code.
                MibevelServiceConfig.getInstance().setUrlStore(themeConfiguration.getUrl());

                Intent navigate = new Intent(VtexdayHomeActivity.this, HomeActivity.class);
                startActivity(navigate);




            }

            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                // The loading dialog is closed here before the error dialog is shown.
                dismissLoadingDialog();
                // A fixed message is shown whatever the MibevelError contains.
                showDialogError("Código inválido, verifique o código e tente novamente.");
            }
        });
    }


    /**
     * Shows a login-failure alert with the given message; the positive button's listener is empty.
     */
    private void showDialogError(String message) {
        MibevelAlertDialog builder = new MibevelAlertDialog(this, 1);
        builder.setTitle(R.string.login_fail_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.login_fail_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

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

    /**
     * Returns the client as Gson JSON under "client" with RESULT_OK, closes the loading dialog,
     * then finishes.
     */
    private void getClientReturn(ClientData clientData) {
        Intent intent = new Intent();
        intent.putExtra("client", (new Gson()).toJson(clientData));
        setResult(RESULT_OK, intent);
        dismissLoadingDialog();
        finish();
    }
}
