/*
 * Runs a two-step login by emailed PIN and hands the logged-in client back to the activity that
 * started this one. A valid email sent from the send button, the keyboard's Done action or the
 * field losing focus triggers sendPin; lastEmail stops a repeat request for the same address
 * unless the resend button forces one. Once the code is typed, checkPinField and validatePin send
 * email and PIN together. On success getClientReturn returns the client as JSON in the result
 * Intent and finishes. Both requests show the server's own message in a dialog for HTTP 400 and a
 * mapped message in a toast otherwise.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public class LoginPinActivity extends ToolbarActivityHelper {

    private MibevelEditText email;
    private MibevelEditText codigo;
    private ImageButton enviar_pin_button;
    private Button btn_reenviar_codigo;
    private Button btn_enviar;

    /**
     * Address of the last PIN request. An empty field never passes the format check, so the first
     * valid address always counts as new and triggers a send.
     */
    private String lastEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_pin);

        setTitle(getResources().getString(R.string.title_login_pin));
        setDisplayHomeAsUpEnabled(true);

        email = (MibevelEditText) findViewById(R.id.email_for_login);
        codigo = (MibevelEditText) findViewById(R.id.codigo_login_pin);
        enviar_pin_button = (ImageButton) findViewById(R.id.enviar_pin_button);
        btn_reenviar_codigo = (Button) findViewById(R.id.resend_pin_code);
        btn_enviar = (Button) findViewById(R.id.enviar_login_pin);

        // Send button: sends only when the address changed since the last request.
        enviar_pin_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEmailField();
            }
        });

        // Resend passes true, so the same address is sent again even when it matches lastEmail.
        btn_reenviar_codigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEmailField(true);
            }
        });

        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action clears the success mark, so a stale mark is not left while the
                // text is being edited.
                email.setSuccess(false);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkEmailField();
                }

                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // of the action still runs.
                return false;
            }
        });

        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus also validates and may send a PIN; the lastEmail check keeps
                // repeated focus changes from resending.
                if (!hasFocus) {
                    checkEmailField();
                }
            }
        });

        btn_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPinField();
            }
        });

        codigo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkPinField();
                }

                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_login_pin));
    }

    @Override
    protected void onPause() {
        super.onPause();

        Methods.hideKeyboard(LoginPinActivity.this, email);
        ExternalApis.getInstance().close(this);
    }

    /**
     * Both fields are checked before returning, so an empty email and an empty code show their
     * errors at the same time; the login call runs only when both are filled.
     */
    private void checkPinField() {
        Boolean isValid = true;

        if (TextUtils.isEmpty(email.getText().toString())) {
            email.setError(getResources().getString(R.string.error_email_not_informed));
            isValid = false;
        } else {
            email.setError(null);
        }

        if (TextUtils.isEmpty(codigo.getText().toString())) {
            codigo.setError(getResources().getString(R.string.status_please_inform_code));
            isValid = false;
        } else {
            codigo.setError(null);
        }

        if (isValid) {
            validatePin(codigo.getText().toString());
        }
    }

    private void checkEmailField() {
        checkEmailField(false);
    }
    private void checkEmailField(boolean forceSend) {
        email.setSuccess(false);
        if (!TextUtils.isEmpty(email.getText().toString()) && Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            if (forceSend || !lastEmail.equals(email.getText().toString())) {
                // lastEmail is stored before the request, so even if it fails the same address is
                // not sent again automatically until the text changes or resend is tapped.
                lastEmail = email.getText().toString();

                email.setError(null);
                this.sendPin();
            } else {
                email.setSuccess(true);
            }
        } else {
            email.setError(getResources().getString(R.string.error_invalid_email_format));
        }
    }

    private void sendPin() {
        showLoadingDialog();
        LoginBody login = new LoginBody();
        login.setEmail(email.getText().toString());
        ClientService.getInstance(this).sendPin(login, new ClientCallback.StringReturn() {
            @Override
            public void returnSuccess(@NotNull String data) {
                // On success the email is marked valid, focus moves to the code field and the
                // server's text is shown.
                dismissLoadingDialog();
                email.setSuccess(true);
                codigo.requestFocus();
                Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                dismissLoadingDialog();

                // HTTP 400 shows the error's own message in a dialog; any other code goes through
                // MibevelErrorMessage into a toast.
                if (error.getHttpCode() == 400) {
                    handlerError(error);
                } else {
                    Toast.makeText(LoginPinActivity.this, MibevelErrorMessage.getMessage(LoginPinActivity.this, error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void validatePin(String pin) {
        // Keyboard is hidden before the loading dialog appears.
        Methods.hideKeyboard(LoginPinActivity.this, email);
        showLoadingDialog();
        LoginBody login = new LoginBody();
        login.setEmail(email.getText().toString());
        login.setPin(pin);
        ClientService.getInstance(this).userLogin(login, new ClientCallback.ClientReturn() {
            @Override
            public void returnSuccess(@NotNull ClientData data) {
                // The loading dialog stays up on success; getClientReturn dismisses it just before
                // finishing.
                getClientReturn(data);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                dismissLoadingDialog();

                if (error.getHttpCode() == 400) {
                    handlerError(error);
                } else {
                    Toast.makeText(LoginPinActivity.this, MibevelErrorMessage.getMessage(LoginPinActivity.this, error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void handlerError(MibevelError error){
        Methods.showDialogError(this, error.getMessage(), 1);
    }

    private void getClientReturn(ClientData mData) {
        // The client is serialized with Gson under the "client" extra, so the caller must parse
        // that JSON. RESULT_OK reaches only a caller that started this activity for a result.
        Intent intent = new Intent();
        intent.putExtra("client", new Gson().toJson(mData));

        setResult(Activity.RESULT_OK, intent);

        dismissLoadingDialog();
        finish();
    }
}
