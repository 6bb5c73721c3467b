/*
 * Collects a PIN, a password and its confirmation for a client whose email comes from a JSON
 * ClientData extra. The PIN is collected only when the store configuration enables PIN
 * confirmation. The resend button asks ClientService to send the PIN to that email again. The
 * create button and the keyboard's Done action both run checkFields, which marks every empty or
 * mismatched field and proceeds to validateClient only when all of them pass. validateClient hides
 * the keyboard, shows the loading dialog and sends a LoginBody with the email, PIN and password;
 * the confirmed client goes back to the caller. The FROM_LOGIN flag changes only the title and the
 * button label.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.StoreConfig;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public class ConfirmClientActivity extends ToolbarActivityHelper {

    /**
     * Extra holding a JSON ClientData; only its email is read here.
     */
    public static final String KEY_CLIENT = "clientData";
    /**
     * Boolean extra that defaults to false when absent.
     */
    public static final String FROM_LOGIN = "SP_CONFIRM_FROM_LOGIN";
    public static final String BODY_NEW_CLIENT = "NewclientData";

    private MibevelEditText code;
    private MibevelEditText password;
    private MibevelEditText confirm_password;
    private Button btn_send_code_again;
    private TextInputLayout input_code;
    private TextView label_confirm_account;

    /**
     * Stays null when the client extra is missing or parses to null; it is passed unchanged into
     * every LoginBody built here.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_client);

        setTitle(getResources().getString(R.string.title_activity_register_client));
        setDisplayHomeAsUpEnabled(true);

        code = findViewById(R.id.pin_code);
        password = findViewById(R.id.new_password);
        confirm_password = findViewById(R.id.confirm_new_password);
        btn_send_code_again = findViewById(R.id.resend_pin_code);
        Button createAccount = findViewById(R.id.create_account_button);

        input_code = findViewById(R.id.input_code);
        label_confirm_account = findViewById(R.id.label_confirm_account);

        String body = getIntent().getStringExtra(KEY_CLIENT);

        // Gson returns null for a null string, so a missing extra leaves email unset instead of
        // throwing.
        ClientData clientData = new Gson().fromJson(body, ClientData.class);
        if (clientData != null) {
            email = clientData.getEmail();
        }

        boolean fromLogin = getIntent().getBooleanExtra(FROM_LOGIN, false);

        if (fromLogin) {
            setTitle(getResources().getString(R.string.validate_account));
            createAccount.setText(getResources().getString(R.string.validate_account));

        }

        // With PIN confirmation off, the code field and resend button are hidden. checkFields
        // reads the same flag, so the hidden field is not required.
        if (!StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasPinConfirmation)) {
            hidePinConfirmation();
        }

        btn_send_code_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendPin();
            }
        });

        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkFields();
            }
        });

        code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkFields();
                }
                // Returning false leaves the event unconsumed, so the editor's default Done
                // handling still runs after validation.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_confirm_client));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    private void checkFields() {
        // isOk only ever turns false. Every field is checked instead of stopping at the first
        // failure, so all errors show together.
        boolean isOk = true;

        if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasPinConfirmation)) {

            if (TextUtils.isEmpty(code.getText().toString())) {
                code.setError(getResources().getString(R.string.status_please_inform_code));
                isOk = false;
            } else {
                // Clearing the error removes a message left over from an earlier attempt.
                code.setError(null);
            }
        }

        if (TextUtils.isEmpty(password.getText().toString())) {
            password.setError(getResources().getString(R.string.error_password_not_informed));
            isOk = false;
        } else {
            password.setError(null);
        }
        if (TextUtils.isEmpty(confirm_password.getText().toString())) {
            confirm_password.setError(getResources().getString(R.string.error_confirm_password_not_informed));
            isOk = false;
        } else {
            confirm_password.setError(null);
        }

        // Passwords are compared only when both fields are filled, so an empty-field error is
        // never overwritten. For example, "abc" against "abd" sets the mismatch error, while "abc"
        // against an empty field keeps only the not-informed error.
        if (!TextUtils.isEmpty(password.getText().toString()) && !TextUtils.isEmpty(confirm_password.getText().toString())) {
            if (!confirm_password.getText().toString().equals(password.getText().toString())) {
                confirm_password.setError(getResources().getString(R.string.error_passwords_dont_match));
                isOk = false;
            } else {
                confirm_password.setError(null);
            }
        }

        if (isOk) {
            validateClient();
        }
    }

    /**
     * Sends the PIN request to the stored email and shows the server's message on success, or a
     * long toast with the resolved error text on failure.
     */
    private void sendPin() {
        showLoadingDialog();

        LoginBody loginBody = new LoginBody();
        loginBody.setEmail(email);

        ClientService.getInstance(this).sendPin(loginBody, new ClientCallback.StringReturn() {
            @Override
            public void returnSuccess(@NotNull String message) {
                dismissLoadingDialog();
                // The application context is used for the toast, so the toast does not hold on to
                // the activity.
                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),MibevelErrorMessage.getMessage(ConfirmClientActivity.this, mibevelError),Toast.LENGTH_LONG).show();

            }
        });
    }

    private void validateClient() {
        Methods.hideKeyboard(this, code);
        showLoadingDialog();

        LoginBody loginBody = new LoginBody();
        loginBody.setEmail(email);
        // Guards against a null Editable before reading the PIN text.
        if (code.getText() != null) {
            loginBody.setPin(code.getText().toString());
        }
        loginBody.setPassword(password.getText().toString());
        ClientService.getInstance(this).forgetPassword(loginBody, new ClientCallback.ClientReturn() {
            @Override
            public void returnSuccess(@NotNull ClientData clientData) {
                dismissLoadingDialog();
                getClientReturn(clientData);
            }

            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), MibevelErrorMessage.getMessage(ConfirmClientActivity.this, mibevelError), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * GONE takes the PIN field and resend button out of the layout, and the label switches to the
     * text for confirmation without a PIN.
     */
    private void hidePinConfirmation() {
        input_code.setVisibility(View.GONE);
        btn_send_code_again.setVisibility(View.GONE);
        label_confirm_account.setText(getString(R.string.label_confirm_account_without_pin));
    }

    /**
     * Returns the client as JSON under the "client" key with RESULT_OK, then closes the activity.
     */
    private void getClientReturn(ClientData clientData) {
        Intent intent = new Intent();
        intent.putExtra("client", new Gson().toJson(clientData));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
