/*
 * Exposes the utils-package edit text under this package's widget namespace; each of its three
 * constructors simply forwards to the superclass constructor with the same arguments.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MibevelEditText extends br.com.mibevel.utils.ui.widget.MibevelEditText {

    public MibevelEditText(Context context) {
        super(context);
    }

    public MibevelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MibevelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
