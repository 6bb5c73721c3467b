/*
 * Shows a titled, single-row horizontal list of products from a HorizontalProductList. init
 * inflates the layout, sets the title and a horizontal layout manager, and fills a CacheElement
 * with the list's title and horizontal type. It then calls addContent, which hides the loading
 * view and attaches a GridProductAdapter. The listener is passed through to that adapter.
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
import br.com.mibevel.provider.model.HorizontalProductList;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.singleton.Cache;

import java.util.List;

/**
 * This class represents a list element that can be added to several views.
 * The product list shows a horizontal product view.
 * <p/>
 * This class must be only used in lists.
 */
public class MibevelHorizontalProductList extends RelativeLayout {
    private Context context;
    private RecyclerView recyclerView;
    private HorizontalProductList horizontalProductList;
    private CacheElement element;
    private RelativeLayout loading;
    private Cache cache;
    private Context mContext;
    protected final GridProductAdapter.GridProductListener listener;


    View view;

    /**
     * This constructor sets no product list and never calls init, so nothing is inflated.
     */
    public MibevelHorizontalProductList(Context context, GridProductAdapter.GridProductListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * horizontalProductList must be non-null, because init reads its title and products right
     * away.
     */
    public MibevelHorizontalProductList(Context context, GridProductAdapter.GridProductListener listener, HorizontalProductList horizontalProductList) {
        super(context);
        this.context = context;
        this.horizontalProductList = horizontalProductList;
        this.listener = listener;
        init();
    }

    private void init(){
        mContext = getContext();
        cache = new Cache(context);
        view = inflate(context, R.layout.widget_horizontal_product_list, this);
        loading = (RelativeLayout) view.findViewById(R.id.loading);

        MibevelTitle title = (MibevelTitle) view.findViewById(R.id.horizontal_product_list_title);
        title.setText(horizontalProductList.getTitle());

        recyclerView = (RecyclerView) view.findViewById(R.id.horizontal_product_list_view);
        recyclerView.setHasFixedSize(true);
        // One span in horizontal orientation gives a single row that scrolls sideways.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager
                .HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Records the list's title and horizontal type; init does nothing more with it.
        element = new CacheElement();
        element.setTitle(horizontalProductList.getTitle());
        element.setType(CacheElement.TYPE_HORIZONTAL);
        addContent(horizontalProductList.getProducts());


    }

    /**
     * Products go straight to the adapter with no wait for other data, so the loading view is
     * hidden before the adapter is attached.
     */
    private void addContent(List<Product> products){
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        // Grid display combined with the horizontal-widget item type tells the adapter which item
        // layout to use inside this row.
        recyclerView.setAdapter(new GridProductAdapter(context, listener, products, DisplayEnum.Grid, GridProductAdapter.TYPE_WIDGET_HORIZONTAL));
    }
}
