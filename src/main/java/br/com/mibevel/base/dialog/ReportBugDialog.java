/*
 * Collects a contact email and a problem description in an alert dialog, validates them, and sends
 * them with device and app details as a bug report through EnvironmentService. onCreate sets up
 * the buttons and the view before the base onCreate runs, then rebinds the send button so that
 * invalid input keeps the dialog open. validateAndSend shows a loading dialog, hands off to
 * sendMail and dismisses this dialog at once. The messageReturn callback later hides the loading
 * dialog and shows the outcome, and on success it finishes the owner activity when one is set.
 */
package br.com.mibevel.base.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import br.com.mibevel.base.R;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.DeviceUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.environmentpresenter.EnvironmentCallback;
import br.com.mibevel.environmentpresenter.EnvironmentService;
import br.com.mibevel.provider.model.BugReport;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ReturnMessage;
import br.com.mibevel.provider.singleton.MibevelConfig;

public class ReportBugDialog extends AlertDialog {

    /**
     * Result handler for the bug report request. It runs after this dialog has been dismissed, so
     * it reaches the UI through getContext and getOwnerActivity rather than this dialog's views,
     * and each branch first hides the loading dialog shown in validateAndSend.
     */
    EnvironmentCallback.MessageReturn messageReturn = new EnvironmentCallback.MessageReturn() {
        @Override
        public void returnSuccess(@NonNull ReturnMessage returnMessage) {
            Methods.dismissLoadingDialog();

            // On success the owning activity is closed too, when one was set, once the alert is dismissed.
            if (getOwnerActivity() != null) {
                new AlertDialog.Builder(getContext())
                        .setTitle(getContext().getString(R.string.label_report_bug))
                        .setMessage(getContext().getString(R.string.message_bug_report_success))
                        .setPositiveButton(getContext().getString(R.string.btn_confirm), null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (getOwnerActivity() != null) {
                                    getOwnerActivity().finish();
                                }
                            }
                        })
                        .show();
            } else {
                // Without an owner activity there is nothing to finish, so a plain modal alert is
                // shown instead.
                Methods.showModalAlert(getContext(), getContext().getString(R.string.label_report_bug),
                        getContext().getString(R.string.message_bug_report_success),
                        getContext().getString(R.string.btn_confirm));
            }
        }

        @Override
        public void returnError(@NonNull MibevelError mibevelError) {
            Methods.dismissLoadingDialog();

            // Codes -1, -3 and -2 each map to a fixed long toast. Any other code shows the
            // server's message as a short toast, or nothing at all when that message is empty.
            switch (mibevelError.getCode()) {
                case -1:
                    Toast.makeText(getContext(), getContext().getString(R.string.error_message_unexpected),
                            Toast.LENGTH_LONG).show();
                    break;
                case -3:
                    Toast.makeText(getContext(), getContext().getString(R.string.message_generic_error_try_again),
                            Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    Toast.makeText(getContext(), "Sem internet!",
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    if (!TextUtils.isEmpty(mibevelError.getMessage())) {
                        Toast.makeText(getContext(), mibevelError.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    private EditText emailEditText;
    private TextInputLayout emailEditTextParent;
    private EditText reportEditText;
    private TextInputLayout reportEditTextParent;

    public ReportBugDialog(Context context) {
        super(context);
    }


    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Buttons and view are set before super.onCreate because AlertDialog builds its layout
        // from them there.
        setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        // Giving the positive button text here makes AlertDialog create the button, which
        // getButton below relies on; this listener is replaced once the dialog is built.
        setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.label_send), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                validateAndSend();
            }
        });

        setTitle(R.string.title_please_describe_problem);
        setView(LayoutInflater.from(getContext()).inflate(R.layout.bug_report_dialog, null));

        // Only after this call do findViewById and getButton return the inflated views and
        // buttons.
        super.onCreate(savedInstanceState);
        emailEditText = (EditText) findViewById(R.id.user_email);
        reportEditText = (EditText) findViewById(R.id.report_text);

        // Each EditText sits in its own TextInputLayout, which shows the field's error.
        emailEditTextParent = (TextInputLayout) findViewById(R.id.user_email_layout);
        reportEditTextParent = (TextInputLayout) findViewById(R.id.report_text_layout);

        // Keeps the dialog open while the input is invalid; validateAndSend dismisses on success
        getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSend();
            }
        });
    }

    /**
     * Checks run in order: empty email, email format, then empty report. The first failure sets
     * its error on the matching TextInputLayout and returns, so later fields keep their earlier
     * error state, and each field that passes has its error cleared. For example, a valid email
     * with an empty report clears the email error and marks only the report field.
     */
    private void validateAndSend() {
        if (emailEditText.getText().toString().isEmpty()) {
            emailEditTextParent.setError(getContext().getString(R.string.error_email_not_informed));
            return;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches()) {
            emailEditTextParent.setError(getContext().getString(R.string.error_invalid_email_format));
            return;
        } else {
            emailEditTextParent.setError(null);
        }

        if (reportEditText.getText().toString().isEmpty()) {
            reportEditTextParent.setError(getContext().getString(R.string.error_specify_error_found));
            return;
        } else
            reportEditTextParent.setError(null);

        // The loading dialog stays up after this dialog is dismissed below, and only messageReturn
        // hides it.
        Methods.showLoadingDialog(getContext());
        sendMail(reportEditText.getText().toString(), emailEditText.getText().toString());
        dismiss();
    }

    /**
     * Builds a text block with one bold-marked label per line from the user email, push token,
     * device id, OS release, app label and version, the cart id and finally the free-text
     * description. It posts that block as a BugReport whose email is the user's and whose subject
     * is the report label string.
     */
    private void sendMail(String description, String userEmail) {
        PackageManager packageManager = getContext().getPackageManager();
        String mibevel = "Mibevel";
        String version = "1.0";
        // If the package lookup fails, the app name and version fall back to "Mibevel" and "1.0".
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getApplicationInfo().packageName, 0);
            // A null ApplicationInfo keeps the default name; otherwise the label from the package
            // manager is cast to String.
            mibevel = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : mibevel);
            PackageInfo pInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mibevel = "Mibevel";
            version = "1.0";
        }

        MibevelConfig.getOurInstance().getSharedPreferences(getContext());

        String message = "";
        message += "**Email: **" + userEmail + "\n";
        message += "**Pushwoosh id: **" + DeviceUtil.getDeviceInfo(getContext(), DeviceUtil.InfoType.PushwooshToken) + "\n";
        message += "**Device id: **" + DeviceUtil.getDeviceId(getContext()) + "\n";
        message += "**Plataforma: ** Android\n";
        message += "**SO Version: **" + Build.VERSION.RELEASE + "\n";
        message += "**App name: **" + mibevel + "\n";
        message += "**App Version: **" + version + "\n";
        // A new CartManager is created just to read the current cart id.
        message += "**CartId: ** " + new CartManager(getContext()).getCartId() + "\n";
        message += "**Descrição: ** \n";
        message += description;

        BugReport bugReport = new BugReport();
        bugReport.setSubject(getContext().getString(R.string.label_report_bug));
        bugReport.setMessage(message);
        bugReport.setEmail(userEmail);
        // The store field joins app name and version with a space, for example "Mibevel 1.0".
        bugReport.setStore(mibevel + " " + version);

        Log.d("<><><><><>", bugReport.toString());

        // The outcome is reported through messageReturn.
        EnvironmentService.getInstance(getContext()).bugReport(bugReport, messageReturn);
    }

}
