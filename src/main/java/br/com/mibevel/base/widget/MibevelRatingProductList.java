/*
 * Shows a product's ratings in a single-column list. Only the constructor that takes a product
 * runs init, which inflates the layout, sets up the list and asks SearchService for the ratings of
 * the product's real id. The ratingReturn callback either fills the list through addContent or
 * hides the whole view when nothing comes back. The adapter then calls back to size the list's
 * height and to open the full ratings screen.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.ProductRatingsActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.ProductRatingAdapter;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.ProductRating;
import br.com.mibevel.provider.model.ProductRatings;
import br.com.mibevel.searchpresenter.SearchCallback;
import br.com.mibevel.searchpresenter.SearchService;

import com.google.gson.Gson;

import java.util.List;

public class MibevelRatingProductList
        extends RelativeLayout
        implements ProductRatingAdapter.ProductRatingAdapterListener {


    private Context context;
    private RecyclerView recyclerView;
    private RelativeLayout loading;
    View view;
    private Product product;
    /**
     * Column count of the staggered grid. init sets it to 1, and it is also the divisor when the
     * list height is computed.
     */
    private int spanCount;

    public MibevelRatingProductList(Context context) {
        super(context);

        this.context = context;
    }


    public MibevelRatingProductList(Context context, Product product, boolean hideSeparator) {
        super(context);

        this.context = context;
        this.product = product;

        init(hideSeparator);
    }


    public MibevelRatingProductList(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

    }

    public MibevelRatingProductList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void init(boolean hideSeparator) {

        view = inflate(context, R.layout.widget_product_rating, this);

        if (hideSeparator) {
            view.findViewById(R.id.product_separator).setVisibility(GONE);
        } else {
            view.findViewById(R.id.product_separator).setVisibility(VISIBLE);
        }


        loading = (RelativeLayout) view.findViewById(R.id.loading);
        TextView title = (TextView) view.findViewById(R.id.product_rating_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.product_rating_view);
        recyclerView.setHasFixedSize(true);
        title.setText(getContext().getResources().getString(R.string.product_ratings_title));
        spanCount = 1;
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount
                , StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        ProductRatings options = new ProductRatings();
        options.setId(product.getRealId());

        // ratingReturn is a field initializer, so it is already assigned when the constructor body
        // calls init.
        SearchService.getInstance(context).getProductRating(options, ratingReturn);

    }

    private void addContent(List<ProductRating> ratings) {
        loading.setVisibility(GONE);
        // The adapter is set only once results arrive, so updateRecyclerViewSize returns early
        // until then.
        RecyclerView.Adapter adapter = new ProductRatingAdapter(context, this, ratings, 0);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void updateRecyclerViewSize(int height) {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

        ProductRatingAdapter adapter = (ProductRatingAdapter) recyclerView.getAdapter();

        if (adapter == null) return;

        // The height covers every row at once. Example: rows of 200 px, 3 ratings, one column and
        // padding of 8 + 8 give 8 + 8 + 600 = 616. The product is taken before dividing by
        // spanCount.
        params.height = recyclerView.getPaddingTop()
                + recyclerView.getPaddingBottom()
                + (height * adapter.getItemCount()/spanCount);
        recyclerView.setLayoutParams(params);
    }

    @Override
    public void updateRecyclerViewSizeFooter(int height) {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

        params.height = height;
        recyclerView.setLayoutParams(params);
    }

    @Override
    public void seeAllProductRatings(List<ProductRating> ratings) {
        // The ratings go to ProductRatingsActivity as a Gson JSON string, together with the
        // product's real id.
        String ratingsJson = new Gson().toJson(ratings);
        Intent i = new Intent(context, ProductRatingsActivity.class);
        i.putExtra(ProductRatingsActivity.RATINGS, ratingsJson);
        i.putExtra(ProductRatingsActivity.PRODUCT_ID, product.getRealId());
        context.startActivity(i);
    }

    SearchCallback.RatingReturn ratingReturn = new SearchCallback.RatingReturn() {
        @Override
        public void returnSuccess(List<? extends ProductRating> list) {
            Methods.dismissLoadingDialog();
            // A null or empty result hides the inflated layout.
            if(list != null && list.size() > 0) {
                addContent((List<ProductRating>) list);
            } else {
                view.setVisibility(GONE);
            }
        }

        @Override
        public void returnError(MibevelError error) {
            // On error only the loading dialog is dismissed, and the list gets no adapter.
            Methods.dismissLoadingDialog();
        }
    };

}
