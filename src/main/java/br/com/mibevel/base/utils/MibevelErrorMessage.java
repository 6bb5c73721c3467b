/*
 * Maps a MibevelError to text for the user: code -2 gives the no-connection string, and codes -1
 * and -3 give the generic unexpected-error string. Any other code uses the error's own message,
 * falling back to the generic string when that message is empty.
 */
package br.com.mibevel.base.utils;

import android.content.Context;
import android.text.TextUtils;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.MibevelError;

public abstract class MibevelErrorMessage {
    public static String getMessage(Context context, MibevelError error) {
        switch (error.getCode()) {
            case -3:
            case -1:
                break;
            case -2:
                return context.getString(R.string.error_message_no_connection);
            default:
                if (!TextUtils.isEmpty(error.getMessage()))
                    return error.getMessage();
                break;
        }

        return context.getString(R.string.error_message_unexpected);
    }
}
