/*
 * Subclass of the shared utils TouchImageView that only forwards its three constructors, making
 * the view available from this widget package, XML layouts included.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TouchImageView extends br.com.mibevel.utils.ui.widget.TouchImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public TouchImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
