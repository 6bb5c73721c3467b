/*
 * Caps a ScrollView's height at a pixel limit taken from the maxHeight XML attribute or from
 * setMaxHeight; a limit of 0 leaves the height unlimited.
 */
package br.com.mibevel.utils.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import br.com.mibevel.utils.ui.R;

public class LimitedScrollView extends ScrollView {

    /**
     * Stays 0 when the view is built with the one-argument constructor, which skips init.
     */
    private int maxHeight = 0;

    public LimitedScrollView(Context context) {
        super(context);
    }

    public LimitedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LimitedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LimitedScrollView);
        maxHeight = a.getDimensionPixelSize(R.styleable.LimitedScrollView_maxHeight, 0);
        a.recycle();
    }


    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // A new layout pass makes onMeasure apply the new limit.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures normally first and then only shrinks: content measuring 800 px under a 500 px
        // limit reports 500 and scrolls, while 300 px stays 300.
        if (maxHeight > 0 && getMeasuredHeight() > maxHeight) setMeasuredDimension(getMeasuredWidth(), maxHeight);
    }
}
