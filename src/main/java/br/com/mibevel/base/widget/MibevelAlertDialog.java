/*
 * AlertDialog builder whose theme comes from one of three int type constants, mapped to styles in
 * a static table.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import br.com.mibevel.base.R;

import java.util.HashMap;

public class MibevelAlertDialog extends AlertDialog.Builder {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_SUCCESS = 2;

    private final static HashMap<Integer, Integer> styles = new HashMap<>();

    static {
        styles.put(TYPE_DEFAULT, R.style.MibevelDialogAlertDefault);
        styles.put(TYPE_ERROR, R.style.MibevelDialogAlertError);
        styles.put(TYPE_SUCCESS, R.style.MibevelDialogAlertSuccess);
    }

    public MibevelAlertDialog(Context context, Integer type) {
        // An unmapped type gives null from the map, and unboxing it throws NullPointerException.
        super(context, styles.get(type));
    }


}
