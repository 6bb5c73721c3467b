/*
 * Handles failed responses for incident requests. An error with code 419 is treated as an expired
 * session: the activity's result becomes RESULT_CLOSE and an information dialog is shown,
 * finishing the activity when dismissed. Every other error falls through to the inherited
 * ErrorHandledReturn handling.
 */
package br.com.mibevel.base.incidents;

import android.app.Activity;
import android.content.DialogInterface;

import br.com.mibevel.base.R;
import br.com.mibevel.base.dialog.MibevelDialog;
import br.com.mibevel.base.utils.ErrorHandledReturn;
import br.com.mibevel.provider.model.MibevelError;

import java.lang.reflect.Type;

public abstract class IncidentReturn<T> extends ErrorHandledReturn<T> {

    /**
     * Result code left on the activity when it closes because the session expired.
     */
    public static final int RESULT_CLOSE = 99;

    public IncidentReturn(Activity activity, Class<T> cls) {
        super(activity, cls);
    }

    public IncidentReturn(Activity activity, Type type) {
        super(activity, type);
    }

    @Override
    public void onError(MibevelError error) {
        if (error.getCode() == 419) {
            // Set before the dialog is shown, so the result is already in place when onDismiss
            // calls finish.
            activity.get().setResult(RESULT_CLOSE);

            MibevelDialog dialog = new MibevelDialog(activity.get(), br.com.mibevel.utils.ui.dialog.MibevelDialog.Type.INFORMATION);
            dialog.setTitle(R.string.session_expired);
            dialog.setDescription(R.string.your_session_expired_do_login_again);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.get().finish();
                }
            });
            dialog.show();

        } else {
            super.onError(error);
        }



    }
}
