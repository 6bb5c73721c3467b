/*
 * Logs a telesales user in: both fields are checked for text, then CartService.loginTeleSales runs
 * behind a loading dialog. When the returned cart is non-null, the typed email and password are
 * stored as JSON in shared preferences, the seller selection screen opens and this one finishes.
 * Errors only show a toast by code and keep the user here. Analytics from ExternalApis are
 * initialized in onResume and closed in onPause.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.TeleSalesCredentials;
import br.com.mibevel.provider.singleton.MibevelConfig;

import com.google.gson.Gson;

public class TeleSalesLogin extends AppCompatActivity {
            private MibevelEditText username, password;
            private Button telesales_login_btn;
            /**
             * canSubmit is written by checkLogin just before the click handler reads it;
             * showPassword starts false and flips on each tap of the eye button.
             */
            private boolean canSubmit, showPassword;
            /**
             * Set in onCreate and used by the callbacks for toasts and shared preferences, so no
             * login can run before onCreate has set it.
             */
            Context context;
            private ImageButton btnShowPassword;

            /**
             * A null cart only closes the loading dialog and leaves the screen as it was, with no
             * message.
             */
            CartCallback.CartReturn cartReturn = new CartCallback.CartReturn() {

            @Override
            public void returnSuccess(Cart cart) {

            Methods.dismissLoadingDialog();

            if (cart != null){
            TeleSalesCredentials teleSalesCredentials = new TeleSalesCredentials();
            // The fields are read again at response time to build the saved credentials.
            teleSalesCredentials.setEmail(username.getEditableText().toString());
            teleSalesCredentials.setPassword(password.getEditableText().toString());

            String json = new Gson().toJson(teleSalesCredentials);

            SharedPreferences preferences = MibevelConfig.getInstance().getSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(TeleSalesCredentials.KEY_TELESALES_CREDENTIALS, json);
            // apply writes to disk in the background, so the next activity starts without waiting.
            editor.apply();

            Intent intent = new Intent(TeleSalesLogin.this, TeleSalesSellerSelect.class);
            startActivity(intent);
            // Finishing removes the login from the back stack, so Back from seller selection does
            // not return here.
            finish();
            }

            }

            @Override
            public void returnError(MibevelError throwable) {

            Methods.dismissLoadingDialog();

            // Unlike the store screen, no error finishes the activity, so the user can retry at
            // once.
            switch (throwable.getCode()){
            case -1:
            Toast.makeText(context, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
            break;

            case -2:
            Toast.makeText(context, "Sem internet!", Toast.LENGTH_SHORT).show();
            break;

            case -3:
            Toast.makeText(context, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
            break;

            default:
            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            break;
            }

            }
            };

            @Override
            protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_telesales_login);
            context = this;

            username = (MibevelEditText) findViewById(R.id.username);
            password = (MibevelEditText) findViewById(R.id.password);
            telesales_login_btn = (Button) findViewById(R.id.telesales_login_btn);

            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // Asking for the keyboard here and setting SOFT_INPUT_STATE_VISIBLE opens it when the
            // screen appears.
            imm.showSoftInput(this.username, InputMethodManager.SHOW_IMPLICIT);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            btnShowPassword = (ImageButton) findViewById(R.id.show_password);
            btnShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            showPassword();
            }
            });

            telesales_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Validation runs on every tap, so errors cleared by typing are re-evaluated before
            // sending.
            checkLogin();

            if (!canSubmit) {
            return;
            }

            Methods.showLoadingDialog(context);
            CartService.getInstance(TeleSalesLogin.this).loginTeleSales(username.getEditableText().toString(), password.getEditableText().toString(), cartReturn);
            }
            });
            }

            /**
             * Each call flips the flag, swaps the icon drawable and switches between masked text
             * and HideReturnsTransformationMethod, which shows the characters in plain text.
             */
            private void showPassword() {

            if (this.showPassword){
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
             * Both fields are always checked so their errors show together; for example, an empty
             * username with a filled password sets canSubmit false, marks the username and clears
             * any old password error.
             */
            private void checkLogin() {

            canSubmit = true;
            if (TextUtils.isEmpty(username.getText().toString())) {
            username.setError(getResources().getString(R.string.error_email_not_informed));
            canSubmit = false;
            } else {
            username.setError(null);
            }

            if (TextUtils.isEmpty(password.getText().toString())) {
            password.setError(getResources().getString(R.string.error_password_login_not_informed));
            canSubmit = false;
            } else {
            password.setError(null);
            }
            }

            @Override
            protected void onResume() {
            super.onResume();
            // Initialized on every resume and closed in onPause, so each visible period opens and
            // closes the analytics session in pairs.
            ExternalApis.getInstance().initialize(getApplication(), this);
            ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_telesales_login));
            }

            @Override
            protected void onPause() {
            super.onPause();
            ExternalApis.getInstance().close(this);
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            }

            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
            // The toolbar's up button simply finishes the screen.
            case android.R.id.home:
            finish();
            return true;

            default:
            return super.onOptionsItemSelected(item);
            }
            }
            }
