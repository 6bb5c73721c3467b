package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Edit text for a value typed after a fixed prefix (such as the currency) that the layout shows
 * beside it; getText holds only the value.
 */
public class PrefixEditText extends android.support.v7.widget.AppCompatEditText {

    public PrefixEditText(Context context) {
        super(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
