/*
 * Callbacks that ask for a reload or for another page by number.
 */
package br.com.mibevel.base.interfaces;

public interface LoadMoreListener {
    public void onRefresh(int page);
    public void onLoadMore(int page);
}
