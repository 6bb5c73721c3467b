/*
 * Takes a theme code, checks that it is not empty and asks ConfigurationService for the matching
 * theme configuration. On success it stores the theme, code, store URL and store name, points
 * MibevelServiceConfig at the returned URL and replaces itself with Home. On error it closes the
 * loading dialog and shows an error dialog. Three paths call checkCode: the submit button, the
 * keyboard's done action and the code field losing focus.
 */
package br.com.mibevel.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ThemeConfiguration;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public class VtexdayUseCodeActivity extends ToolbarActivityHelper {


    private MibevelEditText code;
    private Button submit_code, submit_url;
    private TextView use_url;

    private String lastEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vtexday_use_code);
        setTitle(null);
        setDisplayHomeAsUpEnabled(true);

        code = (MibevelEditText) findViewById(R.id.code);
        submit_url = (Button) findViewById(R.id.submit_url);
        use_url = (TextView) findViewById(R.id.use_url);

        // Finishing returns to the previous screen, where the user can enter a store URL instead
        // of a code.
        use_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submit_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });

        code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int i, final KeyEvent keyEvent) {
                // Any editor action clears the field's success state, whether or not it triggers a
                // check.
                VtexdayUseCodeActivity.this.code.setSuccess(false);
                if (i == EditorInfo.IME_ACTION_DONE) {
                    checkCode();
                }

                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after checkCode.
                return false;

            }
        });

        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean focused) {
                // Leaving the field also checks the code, so moving focus away is enough to send
                // it.
                if (!focused) {
                    checkCode();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // ExternalApis is set up in onResume and closed in onPause, so each visible period is one
        // session that reports this screen's name.
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_login_pin));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard tied to the code field before the screen leaves the foreground.
        Methods.hideKeyboard(this, code);
        ExternalApis.getInstance().close(this);
    }

    private void checkCode() {
        // Only empty text is rejected; a code made only of spaces passes and is sent as it is.
        if (TextUtils.isEmpty(code.getText().toString())) {
            code.setError("Por favor, informe um código válido");
        } else {
            code.setError(null);
            sendCode(code.getText().toString());
        }
    }


    /**
     * The parameter shadows the code field, so the field is reached through
     * VtexdayUseCodeActivity.this.code.
     */
    private void sendCode(String code) {
        Methods.hideKeyboard(this, VtexdayUseCodeActivity.this.code);

        showLoadingDialog();
        // The request object carries only the code; the rest of the configuration comes back in
        // the response.
        ThemeConfiguration themeConfiguration = new ThemeConfiguration();
        themeConfiguration.setCode(code);


        ConfigurationService.getInstance(getApplicationContext()).getMibevelThemeVtexDay(themeConfiguration, new ConfigurationCallback.ThemeConfigurationReturn() {
            @Override
            public void returnSuccess(@NotNull ThemeConfiguration response) {
                // Everything is persisted before Home starts: the theme in the cache and in
                // StoreTheme, the code, the store URL, and the store name taken from the theme's
                // name.
                Cache cache = new Cache(VtexdayUseCodeActivity.this);
                cache.saveTheme(response.getTheme());
                StoreTheme.getInstance(getApplicationContext()).setMibevelTheme(response.getTheme());
                ClientUtil.setCode(getApplicationContext(), response.getCode());
                cache.saveStoreUrl(response.getUrl());
                Cache.saveStoreName(getApplicationContext(), response.getTheme().getName());
                // Later service calls use the store URL returned for this code.
                MibevelServiceConfig.getInstance().setUrlStore(response.getUrl());
                // Finishing first keeps this screen off the back stack behind Home.
                finish();
                Intent i = new Intent(VtexdayUseCodeActivity.this, HomeActivity.class);
                startActivity(i);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                // The loading dialog opened in sendCode is closed here before the error dialog is
                // shown.
                dismissLoadingDialog();
                showDialogError("Código inválido, verifique o código e tente novamente.");
            }
        });
    }


    /**
     * Builds a dialog with a fixed failure title and the given message; its positive button
     * listener is empty.
     */
    private void showDialogError(String errorMessage) {
        MibevelAlertDialog mDialog = new MibevelAlertDialog(this, 1);
        mDialog.setTitle(R.string.login_fail_title);
        mDialog.setMessage(errorMessage);
        mDialog.setPositiveButton(R.string.login_fail_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mDialog.create().show();
    }


    private void handlerError(final MibevelError error) {
        // Passes the error's message to the shared error dialog helper.
        Methods.showDialogError(this, error.getMessage(), 1);

    }

    /**
     * Returns the client data as a JSON string in the "client" extra with RESULT_OK, closes the
     * loading dialog and finishes.
     */
    private void getClientReturn(ClientData response) {
        Intent i = new Intent();
        i.putExtra("client", new Gson().toJson(response));
        setResult(RESULT_OK, i);
        dismissLoadingDialog();
        finish();
    }
}
