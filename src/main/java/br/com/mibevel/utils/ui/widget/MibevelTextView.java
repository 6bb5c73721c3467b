package br.com.mibevel.utils.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view of the app's screens.
 */
public class MibevelTextView extends AppCompatTextView {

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
