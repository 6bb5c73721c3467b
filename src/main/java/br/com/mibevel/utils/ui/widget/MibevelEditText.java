package br.com.mibevel.utils.ui.widget;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

import br.com.mibevel.utils.ui.R;

/**
 * Edit text of the app's forms; a field whose value was accepted shows a check at its end.
 */
public class MibevelEditText extends TextInputEditText {

    public MibevelEditText(Context context) {
        super(context);
    }

    public MibevelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MibevelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSuccess(boolean success) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, success ? R.drawable.ic_check : 0, 0);
    }
}
