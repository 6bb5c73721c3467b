package br.com.mibevel.base.dialog;

import android.content.Context;

/**
 * Kept only so older callers in this package still compile; all behaviour comes from the utils
 * MibevelDialog.
 */
@Deprecated
public class MibevelDialog extends br.com.mibevel.utils.ui.dialog.MibevelDialog {

    public MibevelDialog(Context context) {
        super(context);
    }

    public MibevelDialog(Context context, Type type) {
        super(context, type);
    }
}
