/*
 * Extends GridProductAdapter to place a full-width header before the product grid. The header
 * shows a search-type label, the title, a result count, the active facets in a horizontal list and
 * a clear-filter button. Product rows are bound by the inherited showHolder, shifted by one to
 * make room for the header. The context must implement both GridProductListener and
 * ProductHeaderListener, because the constructor casts it to each. setNewAdapter replaces the
 * products, facets and count but keeps the title and type.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.ResultSearchActivity;
import br.com.mibevel.provider.model.FacetItem;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

import java.util.List;

public class ProductHeaderAdapter extends GridProductAdapter {

    /**
     * Holds the recycler from the most recently created header of this adapter.
     */
    private RecyclerView filteresRecycler;
    /**
     * Position 0 is always HEADER and every other position is OTHER.
     */
    private static final int HEADER = 0;
    private static final int OTHER = 1;
    private Context context;
    private ProductHeaderListener listener;
    private List<FacetItem> facets;
    private String title;
    private int quantity;
    private int type;

    /**
     * The grid display type is read from the StoreConfig singleton, and the widget type is fixed
     * to TYPE_WIDGET_VERTICAL. setProducts is then called with the same list that was passed to
     * super.
     */
    public ProductHeaderAdapter(Context context, List<Product> products, List<FacetItem> facets, String title, int quantity, int type) {
        super(context, (GridProductAdapter.GridProductListener) context, products,
                StoreConfig.getInstance(context).getConfigurationDispayType(),
                TYPE_WIDGET_VERTICAL);
        this.context = context;
        this.listener = (ProductHeaderListener) context;
        this.facets = facets;
        this.type = type;

        this.title = title;
        this.quantity = quantity;
        setProducts(products);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_header, parent, false);
            return new Header(view);
        } else if (viewType == OTHER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_grid_product, parent, false);
            return new GridProductAdapter.Holder(view);
        }

        // Reached only for a view type other than HEADER or OTHER, and getItemViewType returns
        // only those two.
        throw new RuntimeException("Could not inflate layout");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.setIsRecyclable(false);

        if (viewHolder instanceof GridProductAdapter.Holder) {
            // The header takes position 0, so adapter position 5 binds product index 4.
            showHolder(position -1, (GridProductAdapter.Holder) viewHolder);
        } else if (viewHolder instanceof Header) {

            // A full span makes the header stretch across every column of a
            // StaggeredGridLayoutManager instead of filling a single cell.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.
                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);

            viewHolder.itemView.setLayoutParams(layoutParams);

            showHeader((Header) viewHolder);
        }
    }

    private void showHeader(Header holder) {


        // Any type other than the category or search source leaves this label as the layout
        // defines it.
        if (type ==  ResultSearchActivity.TYPE_SOURCE_CATEGORY) {
            holder.typeSearch.setText(R.string.text_you_are);
        } else if(type == ResultSearchActivity.TYPE_SOURCE_SEARCH){
            holder.typeSearch.setText(R.string.text_you_search);
        }

        // The filter block is hidden when there are no facets, but setFacets below is still called
        // with the null or empty list.
        if (facets == null || facets.size() == 0) {
            holder.layoutFilter.setVisibility(View.GONE);
        } else {
            holder.layoutFilter.setVisibility(View.VISIBLE);
        }


        holder.filterAdapter.setFacets(facets);
        holder.text.setText(title);
        // This shows the stored result count, which can differ from the number of products loaded.
        holder.quantity.setText(String.valueOf(quantity));

        // Definindo cor com base do tema
        holder.text.setTextColor(StoreTheme.getInstance(context).getMibevelTheme().getDetailColor().getFormattedColor());


        // Clearing the filter is left to the context through ProductHeaderListener.
        holder.clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.clearFilter();
            }
        });

    }

    @Override
    public int getItemCount() {
        // One extra slot holds the header, so a null product list still gives one item.
        return getProducts() != null ? getProducts().size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return HEADER;
        }
        return OTHER;
    }

    /**
     * Only products, facets and quantity change here; the title and type stay as they were set in
     * the constructor.
     */
    public void setNewAdapter(List<Product> products,List<FacetItem> facets, int quantity) {
        this.facets = facets;
        this.quantity = quantity;

        setProducts(products);
        notifyDataSetChanged();
    }


    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public class Header extends RecyclerView.ViewHolder {

        private TextView typeSearch;
        private TextView text;
        private TextView quantity;
        private Button clearFilter;
        private RelativeLayout layoutFilter;
        private FilterProductsAdapter filterAdapter;

        public Header(View itemView) {
            super(itemView);

            typeSearch = (TextView) itemView.findViewById(R.id.adapter_product_header_type_search);
            text = (TextView) itemView.findViewById(R.id.adapter_product_header_text);
            quantity = (TextView) itemView.findViewById(R.id.adapter_product_header_quantity);
            clearFilter = (Button) itemView.findViewById(R.id.adapter_product_header_clear_filter);
            filteresRecycler = (RecyclerView) itemView.findViewById(R.id.adapter_product_header_recycler_filteres);
            layoutFilter = (RelativeLayout) itemView.findViewById(R.id.adapter_product_header_filter);

            // Each new header gets its own FilterProductsAdapter in a horizontal, non-reversed
            // linear layout.
            filteresRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            filterAdapter = new FilterProductsAdapter(context);
            filteresRecycler.setAdapter(filterAdapter);
        }
    }

    /**
     * The constructor requires the context to implement this.
     */
    public interface ProductHeaderListener {
        void clearFilter();
    }
}
