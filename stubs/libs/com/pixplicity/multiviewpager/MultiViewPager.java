// Stand-in for com.pixplicity.multiviewpager.MultiViewPager (MultiViewPager library, not served by any registry).
package com.pixplicity.multiviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager; the callers use only what ViewPager itself offers. */
public class MultiViewPager extends ViewPager {

    public MultiViewPager(Context context) {
        super(context);
    }

    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
