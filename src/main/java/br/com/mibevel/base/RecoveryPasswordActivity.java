/*
 * Asks the server to email a password-recovery message to the address the user types. The email is
 * checked when the keyboard Done action fires, when the field loses focus and when the button is
 * tapped. All three paths go through checkEmailField. A well-formed email that differs from the
 * last one sent triggers sendPin, which shows a loading dialog. The callback closes that dialog
 * and then either finishes with a toast or shows the error.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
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
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;

import com.google.gson.Gson;

public class RecoveryPasswordActivity extends ToolbarActivityHelper {

  private MibevelEditText email;
  private MibevelEditText code;
  private MibevelEditText password;
  private MibevelEditText confirm_password;
  /**
   * Holds the email most recently sent to sendPin, which stops the same address from being sent
   * twice. Starting as an empty string means any valid email differs from it at first.
   */
  private String lastEmail = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recovery_password);
    setTitle(getResources().getString(R.string.label_forget_password));
    setDisplayHomeAsUpEnabled(true);

    email = findViewById(R.id.email_for_recovery);
    code = findViewById(R.id.pin_code);
    password = findViewById(R.id.new_password);
    confirm_password = findViewById(R.id.confirm_new_password);
    Button login_button = findViewById(R.id.change_password_button);

    email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Clears the success state on every editor action, so a field already marked as successful
        // loses that mark while the user is still editing.
        email.setSuccess(false);
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          checkEmailField();
        }
        // Returning false lets the default IME handling, such as closing the keyboard, still
        // happen.
        return false;
      }
    });

    email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        // only validate while the field is still attached to the window
        if (!hasFocus && ViewCompat.isAttachedToWindow(email)) {
          checkEmailField();
        }
      }
    });

    login_button.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        checkEmailField();
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    ExternalApis.getInstance().initialize(getApplication(), this);
    ExternalApis.getInstance().sendScreen(this,getString(R.string.screen_name_recovery_password));
  }

  @Override protected void onPause() {
    super.onPause();
    Methods.hideKeyboard(this, email);
    ExternalApis.getInstance().close(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private void checkEmailField() {
    email.setSuccess(false);
    if (TextUtils.isEmpty(email.getText().toString())  || !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
      email.setError(getResources().getString(R.string.error_invalid_email_format));
    } else {
      if(lastEmail.equals(email.getText().toString())){
        email.setSuccess(true);
      }else{
        lastEmail = email.getText().toString();
        email.setError(null);
        sendPin();
      }

    }
  }

  /**
   * Shows the loading dialog first. Both sendPinReturn callbacks dismiss it.
   */
  private void sendPin() {
    showLoadingDialog();
    LoginBody loginBody = new LoginBody();
    loginBody.setEmail(email.getText().toString());
    ClientService.getInstance(this).sendPin(loginBody, sendPinReturn);
  }

  ClientCallback.StringReturn sendPinReturn = new ClientCallback.StringReturn() {
    @Override public void returnSuccess(String success) {
      dismissLoadingDialog();
      Toast.makeText(getApplicationContext(), "Verifique seu email para recuperar sua senha.", Toast.LENGTH_LONG).show();
      // On success the screen finishes right away. The long toast is built with the application
      // context so it stays on screen after the activity closes.
      finish();
    }

    @Override public void returnError(MibevelError error) {
      // Resetting lastEmail lets the user retry the same address after a failure.
      lastEmail = "";
      dismissLoadingDialog();
      Toast.makeText(RecoveryPasswordActivity.this, MibevelErrorMessage.getMessage(RecoveryPasswordActivity.this, error),
          Toast.LENGTH_SHORT).show();
    }
  };

  /**
   * Reports the result to ExternalApis with Success or Fail. On success with a non-null client, it
   * returns that client to the caller through getClientReturn.
   */
  ClientCallback.ClientReturn forgetPasswordReturn = new ClientCallback.ClientReturn() {

    @Override
    public void returnSuccess(ClientData clientData) {
      dismissLoadingDialog();
      if (clientData == null) return;
      ExternalApis.getInstance().sendRecoverPasswordResult("", "Success");
      getClientReturn(clientData);
    }

    @Override
    public void returnError(MibevelError error) {
      ExternalApis.getInstance().sendRecoverPasswordResult("", "Fail");
      dismissLoadingDialog();
      Toast.makeText(RecoveryPasswordActivity.this, MibevelErrorMessage.getMessage(RecoveryPasswordActivity.this, error),
          Toast.LENGTH_SHORT).show();
    }

  };

  /**
   * Sends the client back as JSON under the client extra with RESULT_OK, then closes the screen.
   */
  private void getClientReturn(ClientData clientData) {
    Intent intent = new Intent();
    intent.putExtra("client", new Gson().toJson(clientData));
    setResult(RESULT_OK, intent);
    dismissLoadingDialog();
    finish();
  }
}
