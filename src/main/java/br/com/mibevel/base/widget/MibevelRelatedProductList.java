/*
 * Related-products row built on MibevelHorizontalProductList. The three-argument constructor
 * inflates its own layout, sets a single-row horizontal grid, hides the more-products button, sets
 * a fixed title and shows the given products right away. The two-argument constructor skips init,
 * so loading and recyclerView stay null in that case.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.GridProductAdapter;
import br.com.mibevel.provider.enumeration.DisplayEnum;
import br.com.mibevel.provider.model.CacheElement;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.singleton.Cache;

import java.util.List;

public class MibevelRelatedProductList extends MibevelHorizontalProductList {

    private RelativeLayout loading;
    private Cache cache;
    private TextView relatedProductsTitle;
    private Context context;
    private RecyclerView recyclerView;
    private CacheElement element;
    private LinearLayout relatedProductContainer;
    private List<Product> relatedProduct;
    private Product product;

    public MibevelRelatedProductList(Context context, GridProductAdapter.GridProductListener listener) {
        super(context, listener);

        this.context = context;
    }

    public MibevelRelatedProductList(Context context, GridProductAdapter.GridProductListener listener, List<Product> rProduct) {
        super(context, listener);

        this.context = context;
        this.relatedProduct = rProduct;

        // init reads relatedProduct, so it runs after the list is stored.
        init();
    }

    private void init() {

        this.cache = new Cache(context);

        final View view = inflate(context, R.layout.widget_related_product_list, this);

        loading = (RelativeLayout) view.findViewById(R.id.loading);
        relatedProductsTitle = (TextView) view.findViewById(R.id.title_related_products);
        relatedProductContainer = (LinearLayout) view.findViewById(R.id.relatedProductContainer);
        recyclerView = (RecyclerView) view.findViewById(R.id.horizontal_product_list_view);
        recyclerView.setHasFixedSize(true);
        // One row scrolled sideways, with each product in its own column.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Removendo o botão de mais produtos
        findViewById(R.id.more_products).setVisibility(GONE);
        relatedProductsTitle.setText("Produtos Relacionados");

        addProducts(relatedProduct);
    }

    /**
     * Hides the loading view, then replaces any current adapter with a new one over the given
     * list, using the grid display and the horizontal widget item type. listener comes from the
     * parent class.
     */
    protected void addProducts(List<Product> products) {
        loading.setVisibility(GONE);
        // listener is inherited from MibevelHorizontalProductList.
        GridProductAdapter adapter = new GridProductAdapter(context, listener, products, DisplayEnum.Grid, GridProductAdapter.TYPE_WIDGET_HORIZONTAL);
        recyclerView.setAdapter(adapter);
    }

}
