/*
 * Asks the server to send a PIN to a blocked client, then lets the user type that PIN and confirm
 * it against the current cart. The client is read as JSON from the launching intent. Its email,
 * token and password are sent to ClientService right away, and again each time the resend button
 * is pressed. Pressing Done on the keyboard posts the stored cart id and the typed PIN to
 * CartService. Success hands the cart back to the caller, while failures are shown on the PIN
 * field or as a toast.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.model.AddClient;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

/**
 * Asks a blocked user for the PIN sent to them and, once it is confirmed, attaches the client to the cart.
 * The resulting cart is returned as JSON under {@link #KEY_RESPONSE_CART}.
 */
public class BlockedUserActivity extends ToolbarActivityHelper {
    public static final String KEY_CLIENT = "client";
    public static final String KEY_RESPONSE_CART = "cart";
    private static final String LOG_TAG = "BlockedUserActivity";
    private TextView txtPinCode;
    private ClientData client;
    /**
     * Handles the reply to addClient. Success puts the cart into the result intent as Gson JSON,
     * sets RESULT_OK and dismisses the loading dialog before the activity finishes.
     */
    private final CartCallback.CartReturn addClientReturn = new CartCallback.CartReturn() {

        @Override
        public void returnSuccess(@NotNull Cart cart) {
            Intent intent = new Intent();
            intent.putExtra(KEY_RESPONSE_CART, new Gson().toJson(cart));
            setResult(RESULT_OK, intent);
            dismissLoadingDialog();
            finish();
        }

        @Override
        public void returnError(@NotNull MibevelError error) {
            // A non-negative code with a message is shown as an error on the PIN field. For
            // example, a code of 400 with a text appears under the field, while a code of -1 or an
            // empty message goes to a toast built by MibevelErrorMessage.
            if (error.getCode() >= 0 && !TextUtils.isEmpty(error.getMessage())) {
                txtPinCode.setError(error.getMessage());
            } else {
                Toast.makeText(BlockedUserActivity.this, MibevelErrorMessage.getMessage(BlockedUserActivity.this, error), Toast.LENGTH_SHORT).show();
            }
            dismissLoadingDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_user);
        setTitle(R.string.label_blocked_user);
        setDisplayHomeAsUpEnabled(true);
        // client is only set inside this branch, and sendPin reads it, so every listener that can
        // reach sendPin is registered here.
        if (getIntent() != null && getIntent().hasExtra(KEY_CLIENT)) {
            client = new Gson().fromJson(getIntent().getStringExtra(KEY_CLIENT), ClientData.class);
            txtPinCode = (TextView) findViewById(R.id.txt_blocked_user_code);
            txtPinCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        confirmPin();
                        // Returning true consumes the Done action. Any other action returns false
                        // and keeps the default editor behaviour.
                        return true;
                    }
                    return false;
                }
            });
            findViewById(R.id.btn_blocked_user_resend_pin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendPin(true);
                }
            });
            // The first send passes false, so a successful send shows no toast. Only the resend
            // button shows the server's message.
            sendPin(false);
        } else {
            Log.e(LOG_TAG, "Falta o ClientData na Intent");
            // The activity finishes without setResult, so the caller gets RESULT_CANCELED and no
            // cart.
            finish();
        }
    }

    private void confirmPin() {
        // The keyboard is hidden before validation, so an error set on the field is not covered by
        // it.
        Methods.hideKeyboard(this, txtPinCode);
        if (TextUtils.isEmpty(txtPinCode.getText().toString())) {
            txtPinCode.setError(getResources().getString(R.string.status_please_inform_code));
        } else {
            // Clearing the previous error before the request keeps a stale message from staying on
            // screen while the PIN is checked.
            txtPinCode.setError(null);
            showLoadingDialog();
            AddClient addClient = new AddClient();
            // The cart id is read from CartManager when the PIN is confirmed, not when the
            // activity was created.
            addClient.setCartId(new CartManager(this).getCartId());
            addClient.setPin(txtPinCode.getText().toString());
            CartService.getInstance(BlockedUserActivity.this).addClient(addClient, addClientReturn);
        }
    }

    /**
     * Builds the login body from the stored client and asks ClientService to send a PIN. The
     * resend flag only decides whether a success message is toasted. Errors are always toasted,
     * and both paths dismiss the loading dialog.
     */
    private void sendPin(final boolean resend) {
        showLoadingDialog();
        LoginBody clientData = new LoginBody();
        clientData.setEmail(client.getEmail());
        clientData.setToken(client.getToken());
        clientData.setPassword(client.getPassword());
        ClientService.getInstance(this).sendPin(clientData, new ClientCallback.StringReturn() {
            @Override
            public void returnSuccess(@NotNull String msg) {
                dismissLoadingDialog();
                if (resend) {
                    Toast.makeText(BlockedUserActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                dismissLoadingDialog();
                Toast.makeText(BlockedUserActivity.this, MibevelErrorMessage.getMessage(BlockedUserActivity.this, error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
