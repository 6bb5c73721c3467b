package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.AddClient;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.RegisterClientBody;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.utils.ui.helper.KeyboardHelper;

import com.facebook.login.FacebookLogin;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

/**
 * Login screen: email and password, with links to PIN login, password recovery, sign-up and sign-in
 * with Facebook or Google (as the store configuration offers them). A logged client is saved,
 * attached to the cart and RESULT_OK goes back to the caller. A client of the store's ERP is first
 * sent to confirm the account, and one signing in with an account not yet bound to it, to bind it.
 */
public class LoginActivity extends ToolbarActivityHelper {

    public static final String HAS_MENU = "hasMenu";

    private static final int REQUEST_LOGIN_PIN = 1;
    private static final int REQUEST_REGISTER = 2;
    private static final int REQUEST_CONFIRM = 3;
    private static final int REQUEST_BLOCKED = 4;
    private static final int REQUEST_FACEBOOK = 5;
    private static final int REQUEST_GOOGLE = 6;
    private static final int REQUEST_BIND = 7;

    private MibevelEditText email;
    private MibevelEditText password;
    private ClientData client;
    private int externalType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.title_activity_login);
        setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra(HAS_MENU, false));

        email = (MibevelEditText) findViewById(R.id.login_email);
        password = (MibevelEditText) findViewById(R.id.login_password);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                }
                return false;
            }
        });

        View pin = findViewById(R.id.login_pin);
        pin.setVisibility(StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasPinLogin) ? View.VISIBLE : View.GONE);
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalApis.getInstance().sendLoginWithPIN();
                startActivityForResult(new Intent(LoginActivity.this, LoginPinActivity.class), REQUEST_LOGIN_PIN);
            }
        });

        View forget = findViewById(R.id.login_forget_password);
        forget.setVisibility(StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasForgetPassword) ? View.VISIBLE : View.GONE);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalApis.getInstance().sendRecoverPassword();
                startActivity(new Intent(LoginActivity.this, RecoveryPasswordActivity.class));
            }
        });

        findViewById(R.id.login_create_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalApis.getInstance().sendCreateAccount();
                startActivityForResult(new Intent(LoginActivity.this, RegisterClientActivity.class), REQUEST_REGISTER);
            }
        });

        View facebook = findViewById(R.id.login_facebook);
        facebook.setVisibility(StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasFacebookLogin) ? View.VISIBLE : View.GONE);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalApis.getInstance().sendLoginWithFacebook();
                startActivityForResult(new Intent(FacebookLogin.ACTION_LOGIN), REQUEST_FACEBOOK);
            }
        });

        View google = findViewById(R.id.login_google);
        google.setVisibility(StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasGoogleLogin) ? View.VISIBLE : View.GONE);
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                startActivityForResult(GoogleSignIn.getClient(LoginActivity.this, options).getSignInIntent(), REQUEST_GOOGLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_login));
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardHelper.hide(this, email);
        ExternalApis.getInstance().close(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;

        if (requestCode == REQUEST_BLOCKED) {
            new CartManager(this).saveCart(new Gson().fromJson(data.getStringExtra(BlockedUserActivity.KEY_RESPONSE_CART), Cart.class));
            finishLogged();
        } else if (requestCode == REQUEST_FACEBOOK) {
            externalLogin(data.getStringExtra(FacebookLogin.EXTRA_EMAIL), data.getStringExtra(FacebookLogin.EXTRA_NAME), BindExternalUserActivity.TYPE_FACEBOOK);
        } else if (requestCode == REQUEST_GOOGLE) {
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                externalLogin(account.getEmail(), account.getDisplayName(), BindExternalUserActivity.TYPE_GOOGLE);
            } catch (ApiException e) {
                Toast.makeText(this, R.string.error_message_unexpected, Toast.LENGTH_SHORT).show();
            }
        } else if (data.hasExtra("client")) {
            ClientData clientData = new Gson().fromJson(data.getStringExtra("client"), ClientData.class);
            if (requestCode == REQUEST_LOGIN_PIN) {
                ExternalApis.getInstance().sendLoginWithPinSuccess(clientData.getEmail());
            } else if (requestCode == REQUEST_BIND) {
                sendExternalLoginSuccess(clientData);
            }
            logged(clientData);
        }
    }

    /**
     * Signs in with the e-mail and name of a Facebook or Google account. A client that has an
     * account with that e-mail not yet bound to it comes back without a session: it binds the
     * account with the PIN sent to its e-mail.
     */
    private void externalLogin(String email, String name, final int type) {
        externalType = type;
        showLoadingDialog();
        RegisterClientBody body = new RegisterClientBody();
        body.setEmail(email);
        body.setFirstName(name);
        ClientService.getInstance(this).performExternalLogin(body, new ClientCallback.ClientReturn() {
            @Override
            public void returnSuccess(@NotNull ClientData data) {
                dismissLoadingDialog();
                if (TextUtils.isEmpty(data.getToken())) {
                    Intent intent = new Intent(LoginActivity.this, BindExternalUserActivity.class);
                    intent.putExtra(BindExternalUserActivity.KEY_CLIENT, new Gson().toJson(data));
                    intent.putExtra(BindExternalUserActivity.KEY_TYPE, type);
                    startActivityForResult(intent, REQUEST_BIND);
                    return;
                }
                sendExternalLoginSuccess(data);
                logged(data);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                dismissLoadingDialog();
                Toast.makeText(LoginActivity.this, MibevelErrorMessage.getMessage(LoginActivity.this, error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendExternalLoginSuccess(ClientData data) {
        if (externalType == BindExternalUserActivity.TYPE_FACEBOOK) {
            ExternalApis.getInstance().sendLoginWithFacebookSuccess(data.getEmail());
        } else {
            ExternalApis.getInstance().sendLoginWithGoogleSuccess(data.getEmail());
        }
    }

    private void login() {
        boolean valid = true;
        if (TextUtils.isEmpty(email.getText()) || !Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
            email.setError(getString(R.string.error_invalid_email_format));
            valid = false;
        } else {
            email.setError(null);
        }
        if (TextUtils.isEmpty(password.getText())) {
            password.setError(getString(R.string.error_password_not_informed));
            valid = false;
        } else {
            password.setError(null);
        }
        if (!valid) return;

        KeyboardHelper.hide(this, password);
        showLoadingDialog();
        ExternalApis.getInstance().sendLoginWithEmail();
        LoginBody body = new LoginBody();
        body.setEmail(email.getText().toString());
        body.setPassword(password.getText().toString());
        ClientService.getInstance(this).userLogin(body, new ClientCallback.ClientReturn() {
            @Override
            public void returnSuccess(@NotNull ClientData data) {
                dismissLoadingDialog();
                // A client of the store's ERP has no session yet: it confirms the account first.
                if (Boolean.TRUE.equals(data.getERP()) && TextUtils.isEmpty(data.getToken())) {
                    Intent intent = new Intent(LoginActivity.this, ConfirmClientActivity.class);
                    intent.putExtra(ConfirmClientActivity.KEY_CLIENT, new Gson().toJson(data));
                    intent.putExtra(ConfirmClientActivity.FROM_LOGIN, true);
                    startActivityForResult(intent, REQUEST_CONFIRM);
                    return;
                }
                ExternalApis.getInstance().sendLoginWithEmailSuccess(data.getEmail());
                logged(data);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                dismissLoadingDialog();
                if (error.getHttpCode() == 400) {
                    MibevelAlertDialog dialog = new MibevelAlertDialog(LoginActivity.this, 1);
                    dialog.setTitle(R.string.login_fail_title);
                    dialog.setMessage(error.getMessage());
                    dialog.setPositiveButton(R.string.login_fail_positive_button, null);
                    dialog.create().show();
                } else {
                    Toast.makeText(LoginActivity.this, MibevelErrorMessage.getMessage(LoginActivity.this, error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Saves the client and its session, then attaches it to the cart; a cart that refuses the
     * client sends it to confirm with a PIN.
     */
    private void logged(ClientData data) {
        client = data;
        ClientUtil.saveClient(this, data);
        ClientUtil.setSession(this, data.getToken());

        showLoadingDialog();
        AddClient addClient = new AddClient();
        addClient.setCartId(new CartManager(this).getCartId());
        addClient.setToken(data.getToken());
        CartService.getInstance(this).addClient(addClient, new CartCallback.CartReturn() {
            @Override
            public void returnSuccess(@NotNull Cart cart) {
                dismissLoadingDialog();
                new CartManager(LoginActivity.this).saveCart(cart);
                finishLogged();
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                dismissLoadingDialog();
                if (error.getHttpCode() == 401) {
                    Intent intent = new Intent(LoginActivity.this, BlockedUserActivity.class);
                    intent.putExtra(BlockedUserActivity.KEY_CLIENT, new Gson().toJson(client));
                    startActivityForResult(intent, REQUEST_BLOCKED);
                } else {
                    Toast.makeText(LoginActivity.this, MibevelErrorMessage.getMessage(LoginActivity.this, error), Toast.LENGTH_SHORT).show();
                    finishLogged();
                }
            }
        });
    }

    private void finishLogged() {
        Intent intent = new Intent();
        intent.putExtra("client", new Gson().toJson(client));
        setResult(RESULT_OK, intent);
        Toast.makeText(getApplicationContext(), getString(R.string.toast_welcome,
                TextUtils.isEmpty(client.getName()) ? client.getEmail() : client.getName()), Toast.LENGTH_SHORT).show();
        finish();
    }
}
