/*
 * Adds RecyclerView helpers that cast the layout manager to LinearLayoutManager and, except in
 * manageSwipeRefresh, force the adapter non-null. One enables a SwipeRefreshLayout only at the top
 * of the list, one calls a loader near the end, and one reports whether every item fits on screen.
 */
package br.com.mibevel.utils.ui.extensions

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Método responsável por ativar ou desativar a SwipeRefreshLayout conforme o estado da RecyclerView
 */
fun RecyclerView.manageSwipeRefresh(swipe: SwipeRefreshLayout) = run {
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val firstVisibleItemPosition: Int = (this@manageSwipeRefresh.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            // Refresh is allowed only while item 0 is fully visible; -1, when no item is fully
            // visible, disables it.
            swipe.isEnabled = (firstVisibleItemPosition == 0)
        }
    })
}

inline fun RecyclerView.setPagination(threshold: Int, crossinline canLoadMore: () -> Boolean, crossinline loadMore: () -> Unit) = run {
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val lastVisibleItemPosition = (this@setPagination.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            // Example: threshold 5 and 20 items with the last visible item at 15 gives 20 >= 20,
            // so it loads. loadMore is called again on each scroll event while canLoadMore stays
            // true.
            if (canLoadMore() && lastVisibleItemPosition + threshold >= this@setPagination.adapter!!.itemCount) {
                loadMore()
            }
        }
    })
}

val RecyclerView.isAllItemsOnScreen: Boolean
    get() {
        val manager = this.layoutManager as LinearLayoutManager
        // An empty adapter gives -1 for the first position, so the result is false.
        return if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
            manager.findLastCompletelyVisibleItemPosition() == this.adapter!!.itemCount - 1
        } else false
    }
