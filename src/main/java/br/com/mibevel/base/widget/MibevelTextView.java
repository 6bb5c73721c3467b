package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds no behavior; it makes the shared text view available under this package.
 */
public class MibevelTextView extends br.com.mibevel.utils.ui.widget.MibevelTextView {

    public MibevelTextView(Context context) {
        super(context);
    }

    public MibevelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MibevelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
