/*
 * Lists a product's ratings in a one-column list, starting from the ratings passed as a JSON array
 * in the RATINGS extra and appending later pages on demand. Near the end of the list
 * SuperRecyclerView calls onMoreAsked, which asks SearchService for the next page of the product
 * named by PRODUCT_ID and hands the reply to getProductRatingReturn. The page counter lives in
 * ProductRatingAdapter as a static value reset to 0 in onCreate. The isLoadMore and endPagination
 * flags keep at most one request pending and stop paging once an empty page arrives.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import br.com.mibevel.base.adapter.ProductRatingAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ProductRating;
import br.com.mibevel.provider.model.ProductRatings;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.searchpresenter.SearchCallback;
import br.com.mibevel.searchpresenter.SearchService;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductRatingsActivity extends AppCompatActivity implements ProductRatingAdapter.ProductRatingAdapterListener, OnMoreListener {

    private Context context;
    private List<ProductRating> productRatingsList;
    /**
     * Intent extra keys: RATINGS holds the first ratings as JSON and PRODUCT_ID the id used to
     * request later pages.
     */
    public static String RATINGS = "ratings";
    public static String TITLE = "title";
    public static String PRODUCT_ID = "product_id";
    private SuperRecyclerView recyclerView;
    private ProductRatingAdapter adapter;
    /**
     * True from the moment a page request is sent until its callback clears it; while set,
     * onMoreAsked sends nothing new.
     */
    private boolean isLoadMore = false;
    /**
     * Set once a page comes back null or empty; from then on onMoreAsked only hides the progress
     * indicator.
     */
    private boolean endPagination = false;
    private MibevelToastNotification toast;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_rating_list);

        context = this;

        Gson gson = new Gson();

        if (getIntent () != null) {
            // The TypeToken keeps the generic element type so Gson builds ProductRating objects; a
            // missing extra makes the list null.
            Type type = new TypeToken<ArrayList<ProductRating>>(){}.getType();
            productRatingsList = gson.fromJson(getIntent().getStringExtra(RATINGS), type);
        }

        toast = MibevelToastNotification.getInstance(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(ProductRatingsActivity.this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        setSupportActionBar(toolbar);
        // Tapping the toolbar dismisses a visible toast notification.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(toast.isShow()){
                    toast.cancel();
                }
            }
        });
        setTitle(getString(R.string.product_ratings_title));

        final ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // PAGE is static and shared with the adapter, so it is reset here; otherwise a counter
        // left by an earlier visit to this screen would carry over.
        ProductRatingAdapter.setPage(0);

        this.recyclerView = (SuperRecyclerView) this.findViewById(R.id.product_rating_view);

        this.recyclerView.getRecyclerView().setHasFixedSize(true);

        this.adapter = new ProductRatingAdapter(context, this, productRatingsList, 1);

        this.recyclerView.setAdapter(this.adapter);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(staggeredGridLayoutManager);

        this.recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // Registers this activity as the more listener with a threshold of one item, so
        // onMoreAsked fires as the list reaches its last items.
        this.recyclerView.setupMoreListener(this, 1);
        this.recyclerView.hideProgress();
    }

    @Override
    protected void onResume() {

        super.onResume();

         ExternalApis.getInstance().initialize(this.getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_product_ratings));

    }

    @Override
    protected void onPause() {

        super.onPause();

        ExternalApis.getInstance().close(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if(hasFocus){
            // The toolbar is recolored with the same theme color as in onCreate each time the
            // window regains focus.
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a toast is showing, the first tap on any menu item, Up included, only dismisses
        // the toast and is consumed.
        if(this.toast.isShow()){
            this.toast.cancel();
            return true;
        }

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true still lets the menu be displayed.
        return true;
    }

    @Override
    public void updateRecyclerViewSize(int height) {

    }

    @Override
    public void updateRecyclerViewSizeFooter(int height) {

    }

    @Override
    public void seeAllProductRatings(List<ProductRating> productRatings) {

    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

        // Worked example: after onCreate PAGE is 0, so the first call sets it to 1 and requests
        // page 1; while that request is pending, further calls only hide the progress.
        if (!endPagination && !isLoadMore) {

            ProductRatings productRatings = new ProductRatings();
            productRatings.setId(getIntent().getStringExtra(PRODUCT_ID));
            // The page is incremented before the request; a failed request moves the counter
            // back so the next attempt asks for the same page.
            ProductRatingAdapter.setPage(ProductRatingAdapter.PAGE + 1);
            productRatings.setPage(ProductRatingAdapter.PAGE);

            SearchService.getInstance(this).getProductRating(productRatings, ProductRatingsActivity.this.getProductRatingReturn);

            isLoadMore = true;
        }else {

            recyclerView.hideMoreProgress();
        }
    }

    SearchCallback.RatingReturn getProductRatingReturn =  new SearchCallback.RatingReturn() {
        @Override
        public void returnSuccess(List<? extends ProductRating> productRatings) {

            // A non-empty page is appended only while isLoadMore is set, so a reply with no
            // pending request is dropped; a null or empty page ends pagination for the rest of
            // this screen.
            if(productRatings != null && productRatings.size() > 0){
                if(isLoadMore) {

                    adapter.addAll((List<ProductRating>) productRatings);
                    recyclerView.hideMoreProgress();
                    isLoadMore = false;
                }
            }else {
                endPagination = true;
                recyclerView.hideMoreProgress();
                isLoadMore = false;
            }
        }

        @Override
        public void returnError(MibevelError error) {

            // The failed page is given back and isLoadMore is reset, so onMoreAsked can ask for
            // the same page again.
            if (isLoadMore) {
                ProductRatingAdapter.setPage(ProductRatingAdapter.PAGE - 1);
                isLoadMore = false;
            }
            recyclerView.hideMoreProgress();
            // Codes -3, -2 and -1 map to fixed messages; any other code shows the error's own
            // message.
            switch (error.getCode()) {

                case -3:
                    Toast.makeText(ProductRatingsActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    Toast.makeText(ProductRatingsActivity.this, "Sem internet!", Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    Toast.makeText(ProductRatingsActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(ProductRatingsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
