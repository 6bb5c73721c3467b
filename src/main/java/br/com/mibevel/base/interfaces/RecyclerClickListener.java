package br.com.mibevel.base.interfaces;

import android.view.View;

/**
 * Receives taps and long presses on the item at a position of a RecyclerView.
 */
public interface RecyclerClickListener {
    public void onClick(View view, int position);
    public void onLongClick(View view, int position);
}
