/*
 * Lists facet items as plain text titles supplied through setFacets. An evaluation item whose name
 * is a positive integer gets a counted label from a plural resource.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.FacetItem;

import java.util.List;

public class FilterProductsAdapter extends RecyclerView.Adapter<FilterProductsAdapter.Holder> {

    private List<FacetItem> facets;
    private Context context;

    /**
     * Holds no items until setFacets is called, and getItemCount reports 0 while facets is null.
     */
    public FilterProductsAdapter(Context context) {
        this.context = context;
    }

    public void setFacets(List<FacetItem> facets){
        this.facets = facets;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_products, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String title;

        // type 12: evaluation facet
        if (facets.get(position).getType() == 12) {
            // This label is kept for zero or negative numbers. For example, the name "03" parses
            // to 3, which picks the plural form for 3 with 3 as the format argument. A name that
            // is not a number is shown as it is.
            title = context.getString(R.string.facet_none_evaluation);
            try {
                int number = Integer.parseInt(facets.get(position).getName());
                if (number > 0) {
                    title = context.getResources().getQuantityString(R.plurals.facet_evaluation, number, number);
                }
            } catch (NumberFormatException nfe) {
                title = facets.get(position).getName();
            }
        } else {
            title = facets.get(position).getName();
        }

        holder.title.setText(title);
    }

    @Override
    public int getItemCount() {
        if (facets != null) {
            return facets.size();
        }
        return 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        public TextView title;

        public Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.adapter_filter_products);
        }
    }
}
