/*
 * Lets the current client set a new password using a PIN. As soon as the screen opens, it asks the
 * client service to send a PIN to the stored client's email. The user enters the PIN, the new
 * password and a confirmation. checkFields marks each empty field and any mismatch. If all fields
 * pass, the email, PIN and password are sent to the forgetPassword call. On success, the returned
 * client data is saved and a dialog closes the screen. The resendPin flag separates a
 * user-requested resend from the automatic first request, and only a resend shows the server's
 * response text.
 */
package br.com.mibevel.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

/**
 *
 * Activity to change the password
 */
public class ChangePasswordActivity extends ToolbarActivityHelper {
    /**
     * Set to true just before a user-triggered sendPin and cleared when that request succeeds. The
     * automatic request in onCreate leaves it false, so its success message is not shown.
     */
    private boolean resendPin = false;
    private MibevelEditText code, password, confirm_password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
        setDisplayHomeAsUpEnabled(true);
		setTitle(getResources().getString(R.string.label_change_password));

		code = (MibevelEditText) findViewById(R.id.pin_code);
		password = (MibevelEditText) findViewById(R.id.new_password);
		confirm_password = (MibevelEditText) findViewById(R.id.confirm_new_password);

        TextView textView = (TextView) findViewById(R.id.change_password_requirements_label);
        textView.setText(Html.fromHtml(getString(R.string.label_create_password_requirements)));

		findViewById(R.id.change_password_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performChangePasswordClick();
			}
		});

		findViewById(R.id.resend_pin_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resendPin = true;
				sendPin();
			}
		});

        confirm_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Returning true when validation fails consumes the Done action, so the
                    // keyboard stays open for corrections. Returning false after the request is
                    // sent lets the default Done handling run.
                    boolean handled = performChangePasswordClick();

                    if(!handled)
                        return true;

                    return false;
                }
                return false;
            }
        });

		// A PIN is requested every time the screen is created, so a recreated activity asks for
		// another PIN.
		sendPin();
	}

	@Override
	protected void onResume() {
		super.onResume();

		ExternalApis.getInstance().initialize(this.getApplication(), this);
		ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_recovery_password));
	}

	@Override
	protected void onPause() {
		ExternalApis.getInstance().close(this);
		super.onPause();
	}

    /**
     * Every check runs instead of stopping at the first failure, so all errors appear at once.
     * Each valid field has its old error cleared. For example, an empty code plus two different
     * passwords marks both the code field and the confirmation field and returns false.
     */
    private boolean checkFields(){
        boolean valid = true;

        if (TextUtils.isEmpty(code.getText().toString())) {
            valid = false;
            code.setError(getResources().getString(R.string.status_please_inform_code));
        } else {
            code.setError(null);
        }

        // password
        if (TextUtils.isEmpty(password.getText().toString())) {
            valid = false;
            password.setError(getResources().getString(R.string.error_password_not_informed));
        } else {
            password.setError(null);
        }

        // confirmation password
        if (TextUtils.isEmpty(confirm_password.getText().toString())) {
            valid = false;
            confirm_password.setError(getResources().getString(R.string.error_confirm_password_not_informed));
        } else {
            confirm_password.setError(null);
        }

        // The match check runs only when both fields are filled, so it never replaces a "not
        // informed" error. The comparison is an exact, case-sensitive equals.
        if(!TextUtils.isEmpty(password.getText().toString()) && !TextUtils.isEmpty(confirm_password.getText().toString())) {
            if(!confirm_password.getText().toString().equals(password.getText().toString())) {
                valid = false;
                confirm_password.setError(getResources().getString(R.string.error_passwords_dont_match));
            } else {
                confirm_password.setError(null);
            }
        }

        return valid;
    }

    private void showSuccessDialog(){
        MibevelAlertDialog alertDialog = new MibevelAlertDialog(this, 2);
        String message = getString(R.string.password_change_successfully).toUpperCase();
        alertDialog.setTitle(message);
        alertDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Finishing after the user confirms returns them to the previous screen,
                        // but only once the change has succeeded.
                        finish();
                    }
                });
        alertDialog.create().show();
    }

    private void sendPin(){
        showLoadingDialog();

        LoginBody loginBody = new LoginBody();
        ClientData data = ClientUtil.getClient(this);
        loginBody.setEmail(data.getEmail());

        // The success response is a display string from the server, and it is shown as-is in the
        // resend toast.
        ClientService.getInstance(this).sendPin(loginBody, new ClientCallback.StringReturn() {
            @Override
            public void returnSuccess(@NotNull String response) {
                dismissLoadingDialog();
                if (resendPin) {
                    resendPin = false;
                    Toast.makeText(ChangePasswordActivity.this, response, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                dismissLoadingDialog();
                Toast.makeText(ChangePasswordActivity.this, MibevelErrorMessage.getMessage(ChangePasswordActivity.this, mibevelError), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean performChangePasswordClick(){
        if(checkFields()) {
			showLoadingDialog(this);

            LoginBody loginBody = new LoginBody();
            ClientData data = ClientUtil.getClient(this);
            loginBody.setEmail(data.getEmail());
            loginBody.setPin(code.getText().toString());
            loginBody.setPassword(password.getText().toString());

            // The same email used to request the PIN is sent with the typed PIN and the new
            // password, so the PIN is checked against that account.
            ClientService.getInstance(this).forgetPassword(loginBody, new ClientCallback.ClientReturn() {
                @Override
                public void returnSuccess(@NotNull ClientData clientData) {
                    dismissLoadingDialog();
                    // The returned client data replaces the stored client before the success
                    // dialog is shown.
                    ClientUtil.saveClient(ChangePasswordActivity.this, clientData);
                    showSuccessDialog();
                }

                @Override
                public void returnError(@NotNull MibevelError mibevelError) {
                    dismissLoadingDialog();
                    Toast.makeText(ChangePasswordActivity.this, MibevelErrorMessage.getMessage(ChangePasswordActivity.this, mibevelError), Toast.LENGTH_SHORT).show();
                }
            });

            // True means the request was sent, not that it succeeded. The outcome arrives later
            // through the callback.
            return true;
        }

        return false;
    }
}
