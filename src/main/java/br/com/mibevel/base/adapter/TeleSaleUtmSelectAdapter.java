/*
 * Backs a seller-name picker. items holds the full list as given, while suggestions holds the
 * entries currently shown and backs getCount, getItem and getView. Typing runs CustomFilter, which
 * does a case-insensitive substring match over items and swaps suggestions when it publishes. Each
 * row reports taps on the name and on the remove icon through TeleSaleUtmSelectListener, and every
 * filtering pass reports its match count through getResults.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.R;

import java.util.ArrayList;

/**
 * ArrayAdapter listing seller names, filterable by typed text.
 */
public class TeleSaleUtmSelectAdapter extends ArrayAdapter<String> {

    private final String MY_DEBUG_TAG = "CustomerAdapter";
    private ArrayList<String> items;
    /**
     * suggestions is replaced with a copy of items in the constructor, so filtering never alters
     * items.
     */
    private ArrayList<String> suggestions = new ArrayList<>();
    private int viewResourceId;
    private final Context context;
    private TeleSaleUtmSelectListener teleSaleUtmSelectListener;
    String seller_name_text;

    public interface TeleSaleUtmSelectListener {
        void setSellerName(String sellerName);
        void removeSeller(String sellerName);
        /**
         * Receives the number of matches from each filtering pass.
         */
        void getResults(int size);
    }

    public TeleSaleUtmSelectAdapter(Context context, int viewResourceId, ArrayList<String> items, TeleSaleUtmSelectListener teleSaleUtmSelectListener) {
        super(context, viewResourceId, items);
        this.viewResourceId=viewResourceId;
        this.context = context;
        this.items = items;
        suggestions = new ArrayList<>(items);
        this.teleSaleUtmSelectListener = teleSaleUtmSelectListener;
    }

    public int getCount() {
        return suggestions.size();
    }

    public String getItem(int position) {
        return String.valueOf(suggestions.get(position));
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent. Later calls reuse it through convertView.
            convertView = inflater.inflate(viewResourceId, null);
        }

        // With an empty items list, the row is returned without text or listeners.
        if (items != null && items.size() > 0) {
            final TextView seller_name = (TextView) convertView.findViewById(R.id.seller_name);
            final ImageView remove_seller = (ImageView) convertView.findViewById(R.id.remove_seller);
            if (seller_name != null) {
                seller_name.setText(String.valueOf(suggestions.get(position)));
                seller_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read again at click time, so it refers to whatever
                        // suggestions holds at that moment.
                        teleSaleUtmSelectListener.setSellerName(String.valueOf(suggestions.get(position)));
                    }
                });
                remove_seller.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        teleSaleUtmSelectListener.removeSeller(String.valueOf(suggestions.get(position)));
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Results are built in a new list; the displayed list is only swapped on the UI thread.
            ArrayList<String> filtered = new ArrayList<>();

            // Null or empty text restores every item. getResults then fires twice, here and below,
            // both times with the full count.
            if (TextUtils.isEmpty(constraint)){
                filtered = new ArrayList<>(items);
                teleSaleUtmSelectListener.getResults(items.size());
            } else if (items !=null && constraint != null) {
                for (int i = 0; i < items.size(); i++) {
                    // Both sides are lower-cased, so typing "ana" matches "Mariana" and "ANA".
                    if (String.valueOf(items.get(i)).toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filtered.add(items.get(i));
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filtered;
            filterResults.count  = filtered.size();
            // Filter calls performFiltering on a worker thread, so the listener receives this call
            // off the main thread.
            teleSaleUtmSelectListener.getResults(filtered.size());
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            suggestions = (ArrayList<String>) results.values;
            // An empty result invalidates the data set instead of only signalling a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    /**
     * Field initializers run before the constructor body, so filter exists as soon as the adapter
     * is built.
     */
    private Filter filter = new CustomFilter();
}
