/*
 * Exposes the utils-package button under this package's widget namespace; each of its three
 * constructors passes its arguments straight to the superclass and adds no behavior of its own.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MibevelButton extends br.com.mibevel.utils.ui.widget.MibevelButton {

    public MibevelButton(Context context) {
        super(context);
    }

    public MibevelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MibevelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
