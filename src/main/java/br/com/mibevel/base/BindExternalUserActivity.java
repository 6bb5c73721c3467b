/*
 * Finishes linking an external Google or Facebook sign-in to a store account with an emailed
 * verification code. The caller passes the client as JSON under KEY_CLIENT and the provider under
 * KEY_TYPE; a missing or unparseable client closes the screen with an error toast. The client's
 * email plus the typed code are sent as a login, and on success the logged-in client goes back to
 * the caller as JSON with RESULT_OK. A resend button asks the server for a new code for the same
 * email.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public class BindExternalUserActivity extends ToolbarActivityHelper {

    /**
     * Intent key used both for the incoming client JSON and for the logged-in client JSON in the
     * result.
     */
    public static final String KEY_CLIENT = "client";
    public static final String KEY_TYPE = "type";

    /**
     * Values of the KEY_TYPE extra; a missing extra counts as Google, and any other value leaves
     * the layout's default icon and title.
     */
    public static final int TYPE_GOOGLE = 0;
    public static final int TYPE_FACEBOOK = 1;

    private ClientData client;
    private MibevelEditText pin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_external_user);

        setDisplayHomeAsUpEnabled(true);

        // Both checks return right after finish so the rest of onCreate never runs with a null
        // client, which validatePin and reSendPin read.
        if (getIntent() == null || !getIntent().hasExtra(KEY_CLIENT)) {
            Toast.makeText(this, R.string.error_message_unexpected, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        client = new Gson().fromJson(getIntent().getStringExtra(KEY_CLIENT), ClientData.class);

        if (client == null) {
            Toast.makeText(this, R.string.error_message_unexpected, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        switch (this.getIntent().getIntExtra(KEY_TYPE, TYPE_GOOGLE)) {
            case TYPE_GOOGLE:
                ((ImageView)findViewById(R.id.bind_external_user_type)).setImageResource(R.drawable.google_icon);
                setTitle(R.string.label_login_with_google_account);
                break;
            case TYPE_FACEBOOK:
                ((ImageView)findViewById(R.id.bind_external_user_type)).setImageResource(R.drawable.facebook_icon);
                setTitle(R.string.title_activity_bind_external);
                break;
        }

        findViewById(R.id.bind_external_user_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reSendPin();
            }
        });

        findViewById(R.id.bind_external_user_go).setBackgroundColor(
                StoreTheme
                        .getInstance(this)
                        .getMibevelTheme()
                        .getButtonPrimaryColor()
                        .getFormattedColor()
        );
        findViewById(R.id.bind_external_user_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validatePin();
            }
        });

        pin = (MibevelEditText) findViewById(R.id.bind_external_user_code);
        pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false lets the keyboard still run its own handling of the action after
                // validation starts.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validatePin();
                }
                return false;
            }
        });

        ImageView profile = (ImageView) findViewById(R.id.bind_external_user_profile);
        // mutate gives this drawable its own state, so the color filter does not tint other places
        // that load the same resource.
        Drawable image = getResources().getDrawable(R.drawable.user_icon).mutate();
        image.setColorFilter(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
        profile.setImageDrawable(image);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_bind_external));
    }

    @Override
    protected void onPause() {
        // Closes the external APIs before the superclass pause, the reverse of onResume's order.
        ExternalApis.getInstance().close(this);
        super.onPause();
    }

    /**
     * An empty code only flags the field. Otherwise the email and code log the client in, and the
     * client goes back to the caller as JSON under "client" with RESULT_OK.
     */
    private void validatePin() {
        if (pin.getText().toString().isEmpty()) {
            pin.setError(getString(R.string.error_invalid_verification_code));
        } else {
            pin.setError(null);
            showLoadingDialog();
            LoginBody loginBody = new LoginBody();
            loginBody.setEmail(client.getEmail());
            loginBody.setPin(pin.getText().toString());
            // On error the server's message is shown on the code field and the screen stays open
            // for another try.
            ClientService.getInstance(this).userLogin(loginBody, new ClientCallback.ClientReturn() {
                @Override
                public void returnSuccess(@NotNull ClientData clientData) {
                    dismissLoadingDialog();
                    setResult(RESULT_OK, new Intent().putExtra(KEY_CLIENT, new Gson().toJson(clientData)));
                    finish();
                }

                @Override
                public void returnError(@NotNull MibevelError mibevelError) {
                    dismissLoadingDialog();
                    pin.setError(MibevelErrorMessage.getMessage(BindExternalUserActivity.this, mibevelError));
                }
            });
        }
    }

    /**
     * Requests a new verification code for the client's email; a non-empty reply string is shown
     * to the user as is, while an empty or null reply shows the generic unexpected-error message.
     */
    private void reSendPin() {
        showLoadingDialog();
        LoginBody loginBody = new LoginBody();
        loginBody.setEmail(client.getEmail());

        ClientService.getInstance(this).sendPin(loginBody, new ClientCallback.StringReturn() {
            @Override
            public void returnSuccess(@NotNull String s) {
                dismissLoadingDialog();
                if (s != null && !s.isEmpty()) {
                    Toast.makeText(BindExternalUserActivity.this, s, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BindExternalUserActivity.this, R.string.error_message_unexpected, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                dismissLoadingDialog();
                Toast.makeText(BindExternalUserActivity.this,
                        MibevelErrorMessage.getMessage(BindExternalUserActivity.this, mibevelError),
                        Toast.LENGTH_LONG)
                        .show();
            }
        });
    }
}
