/*
 * Filters and optionally sorts a list off the main thread, then hands the result to a listener on
 * the main thread. Call setOrigin, setFilter and setOrder before execute(). doInBackground copies
 * the accepted items into a new list and sorts that copy if a comparator is set. onPostExecute
 * then passes it to the listener.
 */
package br.com.mibevel.base.utils;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AsyncFilter<T> extends AsyncTask<Void, Void, List<T>> {

    private List<T> origin;
    private Filter<T> filter;
    private Comparator<T> order;
    private Listener<T> listener;

    public AsyncFilter(Listener<T> listener) {
        this.listener = listener;
    }

    public void setOrigin(List<T> origin) {
        this.origin = origin;
    }

    public void setFilter(Filter<T> filter) {
        this.filter = filter;
    }

    public void setOrder(Comparator<T> order) {
        this.order = order;
    }

    @Override
    protected List<T> doInBackground(Void... params) {
        List<T> rst = new ArrayList<>();

        // A missing origin yields an empty list rather than null, so the listener always receives
        // a list.
        if (origin == null) {
            return rst;
        }

        if(filter != null){
            for (T obj : origin) {
                if(filter.accept(obj)){
                    rst.add(obj);
                }
            }
        } else {
            // With no filter, every item is copied in origin order.
            rst.addAll(origin);
        }

        if(order != null){
            // For example, origin [3, 1, 2] with a filter accepting values above 1 and natural
            // order gives [2, 3]. Only the copy is sorted, and equal items keep their relative
            // order.
            Collections.sort(rst, order);
        }

        return rst;
    }

    @Override
    protected void onPostExecute(List<T> result) {
        if(listener != null){
            listener.onFilterFinished(result);
        }
    }

    public interface Filter<T>{
        boolean accept(T t);
    }

    public interface Listener<T>{
        void onFilterFinished(List<T> filteredList);
    }

}
