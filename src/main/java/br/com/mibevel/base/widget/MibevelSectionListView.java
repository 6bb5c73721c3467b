/*
 * Wires a ListView to a MibevelSectionAdapter: setAdapter installs the adapter itself as the item
 * click listener whenever it is one, so the adapter receives every row tap.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List view for a MibevelSectionAdapter: taps on rows reach the adapter's onRowItemClick.
 */
public class MibevelSectionListView extends ListView {

    public MibevelSectionListView(Context context) {
        super(context);
    }

    public MibevelSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MibevelSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // A null adapter or any other adapter type leaves the current listener in place; calling
        // setOnItemClickListener after setAdapter replaces this wiring.
        if (adapter instanceof MibevelSectionAdapter) {
            setOnItemClickListener((MibevelSectionAdapter) adapter);
        }
    }
}
