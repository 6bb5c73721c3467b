/*
 * A vertical product section: it inflates its layout, shows the section title and fills a
 * RecyclerView with the products of a VerticalProductList through a GridProductAdapter that
 * reports to the given listener. The list type chooses a two-column grid or a one-column list.
 * Content comes straight from the model's products, and the loading indicator is hidden as soon as
 * the adapter is set.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.GridProductAdapter;
import br.com.mibevel.provider.enumeration.DisplayEnum;
import br.com.mibevel.provider.model.CacheElement;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.VerticalProductList;
import br.com.mibevel.provider.singleton.Cache;

import java.util.List;

public class MibevelVerticalProductList extends RelativeLayout {

    private Context context;
    private final GridProductAdapter.GridProductListener listener;
    private VerticalProductList verticalProductList;
    private RecyclerView recyclerView;
    private RelativeLayout loading;
    private int spanCount;
    private Cache cache;
    private CacheElement element;

    /**
     * This constructor skips init, so no layout is inflated and the view stays empty.
     */
    public MibevelVerticalProductList(Context context, GridProductAdapter.GridProductListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only this constructor builds the content; verticalProductList must be non-null, with its
     * title, type and products set.
     */
    public MibevelVerticalProductList(Context context, GridProductAdapter.GridProductListener listener, VerticalProductList verticalProductList) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.verticalProductList = verticalProductList;
        this.init();
    }

    private void init() {
        View view = inflate(this.context, R.layout.widget_vertical_product_list, this);
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        MibevelTitle title = (MibevelTitle) view.findViewById(R.id.vertical_product_list_title);
        title.setText(verticalProductList.getTitle());

        recyclerView = (RecyclerView) view.findViewById(R.id.vertical_product_list_view);
        recyclerView.setHasFixedSize(true);

        // Type 0 means a two-column grid; any other value gives a single column, which addContent
        // pairs with the list display.
        if (verticalProductList.getType() == 0) {
            spanCount = 2;
        } else {
            spanCount = 1;
        }
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Nested scrolling is turned off so scroll gestures go to an enclosing scroll container
        // rather than to this list.
        recyclerView.setNestedScrollingEnabled(false);

        cache = new Cache(context);

        // The cache element carries this section's title and the vertical type, and is passed to
        // cache.getSearch after the products are shown.
        element = new CacheElement();
        element.setTitle(verticalProductList.getTitle());
        element.setType(CacheElement.TYPE_VERTICAL);

        addContent(verticalProductList.getProducts());
        cache.getSearch(element);
    }

    private void addContent(List<Product> products) {
        loading.setVisibility(GONE);
        if (verticalProductList.getType() == 0) {
            // A two-column grid shows whole rows only: an odd count drops the last product from
            // the received list, so 5 products become 4.
            if (products.size() % 2 != 0) {
                products.remove(products.size() - 1);
            }
            GridProductAdapter adapter = new GridProductAdapter(context, listener, products, DisplayEnum.Grid, GridProductAdapter.TYPE_WIDGET_VERTICAL);
            recyclerView.setAdapter(adapter);
        } else {
            GridProductAdapter adapter = new GridProductAdapter(context, listener, products, DisplayEnum.List, GridProductAdapter.TYPE_WIDGET_VERTICAL);
            recyclerView.setAdapter(adapter);
        }
    }
}
