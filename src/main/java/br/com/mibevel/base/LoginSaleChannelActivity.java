/*
 * Logs a sales-channel user in with email and password, and on success attaches the client to the
 * stored cart before opening the home screen. On create it shows a loading dialog and fetches the
 * cart, saving the returned cart and its quantity through CartManager. The login button checks the
 * fields and calls validateClient; on success setClient saves the client, stores its token,
 * registers the device, then calls addClient with the current cart id and token, and only when
 * that succeeds starts HomeActivity and finishes. Other taps open company registration or toggle
 * password visibility, and a logo is loaded from store configuration when one is set.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.DeviceUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.clientpresenter.ClientB2BService;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.AddClient;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreConfig;

import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;

public class LoginSaleChannelActivity extends AppCompatActivity {

    /**
     * activity and context both hold this activity, so anonymous listeners can reach it where this
     * would mean the listener.
     */
    private Activity activity;
    private Context context;
    Toolbar toolbar;
    private MibevelEditText username;
    private MibevelEditText password;
    private LinearLayout selectSaleChannel;
    private CartManager cartManager;
    /**
     * Password visibility state; it starts false, so the first tap on the toggle shows the text.
     */
    private boolean showPassword;
    private Typeface tp;
    private TextView tittleChannel;
    private TextView saleChannelSelectText;
    private ImageButton btnShowPassword;
    private ImageView logoSalesChannel;
    private String cartId;
    Cart cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_sales_channel);
        activity = this;

        context = this;
        cartManager = new CartManager(this);
        // This loading dialog is dismissed in either cart callback.
        Methods.showLoadingDialog(this);

        cartId = cartManager.getCartId();
        cart = new Cart();

        // A new empty Cart is sent; the cart returned is what gets saved, with its quantity set
        // before saveCart.
        CartService.getInstance(this).getCart(cart, new CartCallback.CartReturn() {
            @Override
            public void returnSuccess(@NotNull Cart data) {
                Methods.dismissLoadingDialog();
                cartManager.setCartQuantity(data);
                cartManager.saveCart(data);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                Methods.dismissLoadingDialog();
                Toast.makeText(LoginSaleChannelActivity.this, MibevelErrorMessage.getMessage(LoginSaleChannelActivity.this, error), Toast.LENGTH_SHORT).show();
            }
        });


        logoSalesChannel = (ImageView) findViewById(R.id.logoSalesChannel);
        username         = (MibevelEditText) findViewById(R.id.username);
        password         = (MibevelEditText) findViewById(R.id.password);
        MibevelButton btn_login    = (MibevelButton) findViewById(R.id.user_pass_login);
        MibevelButton btn_create_account    = (MibevelButton) findViewById(R.id.create_account);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email is checked first and the password only once the email is valid, so at most
                // one error shows per tap; with both fields empty only the email error appears.
                if (TextUtils.isEmpty(username.getText()) || !Patterns.EMAIL_ADDRESS.matcher(username.getText()).matches()) {
                    username.setError(getString(R.string.error_invalid_email_format));
                } else {
                    username.setError(null);
                    if (TextUtils.isEmpty(password.getText())) {
                        password.setError(getString(R.string.error_password_not_informed));
                    } else {
                        password.setError(null);
                        login();
                    }
                }

            }
        });

        // Opens company registration without finishing, so back returns to this login screen.
        btn_create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RegisterCompanyInformationSalesChannelActivity.class);
                activity.startActivity(intent);
            }
        });

        btnShowPassword = (ImageButton) findViewById(R.id.show_password);
        btnShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassword();
            }
        });

        // Logo URL comes from store configuration; when it is empty the image view keeps whatever
        // the layout sets, and the load callbacks only log.
        String logoConfig = StoreConfig.getInstance(this).getConfigurationString(ConfigurationEnum.SalesChannelLogo);

        if (!TextUtils.isEmpty(logoConfig))
            Picasso.with(this)
                    .load(logoConfig)
                    .into(logoSalesChannel, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Log.i("imagem","rodando");
                        }

                        @Override
                        public void onError() {
                            Log.i("imagem","error");
                        }

                    });

    }

    /**
     * Any validateClient failure is shown in the login-failure dialog instead of a toast.
     */
    private void login() {
        Methods.showLoadingDialog(this);
        LoginBody loginBody = new LoginBody();
        loginBody.setEmail(username.getText().toString());
        loginBody.setPassword(password.getText().toString());

        // The login's loading dialog is dismissed before setClient, which shows a new one for the
        // cart step.
        ClientB2BService.getInstance(this).validateClient(loginBody, new ClientCallback.ClientReturn() {
            @Override
            public void returnSuccess(@NotNull ClientData data) {
                Methods.dismissLoadingDialog();
                getClientReturn(data);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                Methods.dismissLoadingDialog();
                showDialogError(MibevelErrorMessage.getMessage(LoginSaleChannelActivity.this, error));
            }
        });
    }

    private void getClientReturn(ClientData data) {
        setClient(data);
    }

    /**
     * Order: save the client locally, put its token in the shared service config, register the
     * device, then send the token and current cart id in the AddClient body. The cart id is read
     * from CartManager here, not from the field filled in onCreate.
     */
    private void setClient(ClientData data) {
        Methods.showLoadingDialog(this);
        ClientUtil.saveClient(this, data);
        MibevelServiceConfig.getInstance().setClientToken(data.getToken());
        DeviceUtil.addDevice(this, data);

        AddClient addClient = new AddClient();
        addClient.setCartId(cartManager.getCartId());
        addClient.setToken(data.getToken());

        // Only a successful addClient leads to the home screen; on failure a toast is shown and
        // the user stays here, though the client was already saved and the token set.
        CartService.getInstance(this).addClient(addClient, new CartCallback.CartReturn() {
            @Override
            public void returnSuccess(@NotNull Cart data) {

                Methods.dismissLoadingDialog();
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                // Finishing takes this login screen off the back stack, so back from home does not
                // return here.
                activity.finish();
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                Methods.dismissLoadingDialog();
                Toast.makeText(LoginSaleChannelActivity.this, MibevelErrorMessage.getMessage(LoginSaleChannelActivity.this, error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * When the text is shown, switches back to PasswordTransformationMethod with
     * icon_mostrar_senha_on; otherwise HideReturnsTransformationMethod shows the plain text with
     * icon_mostrar_senha_off.
     */
    private void showPassword() {
        if (this.showPassword) {
            this.showPassword = false;
            btnShowPassword.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_mostrar_senha_on, null));

            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            this.showPassword = true;
            btnShowPassword.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_mostrar_senha_off, null));

            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * The positive button's handler does nothing itself; it only provides the button that closes
     * the dialog.
     */
    private void showDialogError(String message) {
        MibevelAlertDialog builder = new MibevelAlertDialog(this, 1);

        builder.setTitle(R.string.login_fail_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.login_fail_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.create().show();
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Calls close on ExternalApis whenever the activity pauses.
        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Converts dp to pixels using the display density, truncating the result; 16 dp at density 1.5
     * gives 24 px.
     */
    private int getDp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

}
