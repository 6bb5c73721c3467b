/*
 * Shows the user's favorite products as a paged list and keeps it in step with removals, favorite
 * events and cart additions. Pages of REQUEST_SIZE are fetched from FavoriteService, and offset,
 * total, isLoading, isRemoving and needUpdate are shared between the first load, onLoadMore and
 * removals, always changed under lock. A removal moves offset and total back by one and defers any
 * page load requested meanwhile until the removal finishes. Favorite events arriving while the
 * screen is hidden either patch the list or mark it for a full reload in onResume. An empty result
 * or an error swaps the list for a placeholder with a button.
 */
package br.com.mibevel.base;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import br.com.mibevel.base.adapter.FavoriteAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.bus.ProductEvent;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.dialog.ChooseQuantitySkuDialog;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.wishlist.FavoriteManager;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.favoritepresenter.FavoriteCallback;
import br.com.mibevel.favoritepresenter.FavoriteService;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.SearchResult;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.base.CartUtils;
import br.com.mibevel.utils.ui.widget.MibevelPlaceHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Class used to show wishlist/favorite list of products
 */
public class FavoriteActivity extends ToolbarActivityHelper implements FavoriteAdapter.Listener {
    /**
     * Page size passed to every favorites request and added to offset after each successful page.
     */
    private static final int REQUEST_SIZE = 10;

    /**
     * Monitor for every read and write of the paging fields, taken both by UI calls and by service
     * callbacks.
     */
    private final Integer lock = 0;
    private RecyclerView favorites;
    private MibevelPlaceHolder placeHolder;
    /**
     * Server index where the next page starts; it is advanced by REQUEST_SIZE when a page arrives
     * and moved back by one per removed product, so the item that slides into a freed slot is not
     * skipped.
     */
    private int offset = 0;
    /**
     * Favorite count last reported by the server; paging stops once offset reaches it.
     */
    private int total = 0;
    private boolean isLoading = false;
    /**
     * Set while a removal is pending so onLoadMore defers instead of requesting a page at an
     * offset that is about to shift.
     */
    private boolean isRemoving = false;
    /**
     * Records that onLoadMore was deferred by a removal; the removal's success callback clears it
     * and calls onLoadMore again.
     */
    private boolean needUpdate = false;
    /**
     * Updated in onResume and onPause; decides whether favorite events reload now or on return.
     */
    private boolean isActivityVisible = false;
    /**
     * Set by events received while hidden; onResume clears it and reloads from the first page.
     */
    private boolean needForceUpdate = false;

    /**
     * Kept in a field so the cart callback can dismiss it after a successful add.
     */
    private ChooseQuantitySkuDialog chooseDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ExternalApis.getInstance().initialize(getApplication(), this);

        setContentView(R.layout.activity_favorites);
        setDisplayHomeAsUpEnabled(true);

        // An optional intent extra overrides the default title.
        if (getIntent() != null && getIntent().hasExtra("Scr3eNtit1e")) {
            setTitle(getIntent().getStringExtra("Scr3eNtit1e"));
        } else {
            setTitle(R.string.screen_name_favorite);
        }

        placeHolder = findViewById(R.id.favorites_placeholder);
        favorites = findViewById(R.id.favorites_list);

        favorites.setLayoutManager(new LinearLayoutManager(this));
        favorites.setAdapter(new FavoriteAdapter(this, this, null));

        //Change color place holder
        View customView = getLayoutInflater().inflate(R.layout.custom_favorite_placeholder, null);
        // mutate() gives this drawable its own state, so the theme tint does not change other
        // users of the circle resource.
        Drawable mDrawable = getResources().getDrawable(R.drawable.circle).mutate();
        mDrawable.setColorFilter(StoreTheme.getInstance(FavoriteActivity.this).getMibevelTheme().getFavoriteButtonColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
        customView.findViewById(R.id.custom_favorite_placeholder_heart).setBackground(mDrawable);

        placeHolder.setImageView(customView);

        // Registering before the first load lets favorite events that arrive during it reach this
        // screen.
        EventBus.getDefault().register(this);
        updateProductList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_favorite));

        isActivityVisible = true;

        // A reload deferred while the screen was hidden runs once here, and the flag is cleared
        // first so it does not repeat.
        if (this.needForceUpdate) {
            this.needForceUpdate = false;

            updateProductList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        ExternalApis.getInstance().close(this);

        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts paging over from zero and shows the loading dialog, which setProductList or showError
     * dismisses.
     */
    private void updateProductList() {
        Methods.showLoadingDialog(this);
        synchronized (lock) {
            offset = 0;
            total = 0;

            getProductList();
        }
    }

    /**
     * Handles the first-load page; getProductList has already advanced offset, so the checks
     * compare against the next page's start.
     */
    private void setProductList(SearchResult search) {
        // A null result, null product list or a total of zero means there are no favorites.
        if (search == null || search.getProducts() == null || search.getTotal() == 0) {
            Methods.dismissLoadingDialog();
            showEmpty();

            return;
        }

        total = search.getTotal();

        // An empty page with nothing left shows the empty state; an empty page with more left
        // fetches the next one. For example, total 25 with offset already at 10 requests the page
        // at 10 again.
        if (total <= offset && search.getProducts().size() == 0) {
            Methods.dismissLoadingDialog();
            showEmpty();
        } else if (search.getProducts().size() == 0) {
            getProductList();
        } else {
            Methods.dismissLoadingDialog();
            ((FavoriteAdapter) favorites.getAdapter()).setProducts(search.getProducts());

            placeHolder.setVisibility(View.GONE);
            favorites.setVisibility(View.VISIBLE);
        }
    }

    private void getProductList() {
        FavoriteService.getInstance(this).getFavorites(REQUEST_SIZE, offset, new FavoriteCallback.SearchReturn() {
            @Override
            public void returnSuccess(@NotNull SearchResult search) {
                // Offset is advanced before setProductList so that a follow-up getProductList call
                // requests the following page.
                synchronized (lock) {
                    offset += REQUEST_SIZE;
                    setProductList(search);
                }
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                showError(error.getMessage());
            }
        });
    }

    /**
     * Method used to add product to cart
     *
     * @param product
     */
    @Override
    public void addToCart(final Product product) {
        chooseDialog = new ChooseQuantitySkuDialog(this, new ChooseQuantitySkuDialog.Listener() {
            @Override
            public void onSelected(@NotNull Sku sku, int quantity) {
                CartItem item = new CartItem();
                item.setQuantity(quantity);
                item.setCartId(CartUtils.getId((FavoriteActivity.this)));
                item.setSkuId(sku.getId());
                // Uses the first seller's id when one exists and is non-empty; otherwise it falls
                // back to the literal "1".
                if (!sku.getSellers().isEmpty() && sku.getSellers().get(0) != null && !TextUtils.isEmpty(sku.getSellers().get(0).id)) {
                    item.setSellerId(sku.getSellers().get(0).id);
                } else {
                    item.setSellerId("1");
                }

                item.setId(product.getId());

                ArrayList<CartItem> items = new ArrayList<>();
                items.add(item);

                showLoadingDialog();

                CartService.getInstance(FavoriteActivity.this).addProduct(items, new CartCallback.CartReturn() {
                    @Override
                    public void returnSuccess(@NotNull Cart cart) {
                        CartManager manager = new CartManager(FavoriteActivity.this);
                        manager.saveCart(cart);
                        dismissLoadingDialog();
                        consumeCartMessages();

                        // The dialog is dismissed only on success; on error it stays open so the
                        // user can pick again.
                        chooseDialog.dismiss();
                        chooseDialog = null;
                    }

                    @Override
                    public void returnError(@NotNull MibevelError error) {
                        dismissLoadingDialog();
                        Toast.makeText(FavoriteActivity.this, MibevelErrorMessage.getMessage(FavoriteActivity.this, error), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, product);
        chooseDialog.show();
    }

    public void addToCart(final ChooseQuantitySkuDialog chooseQuantitySkuDialog, final Product product, Sku skuClicked, int quantity) {
    }

    /**
     * Method used to remove product from favorite/wishlist
     *
     * @param product
     */
    @Override
    public void removeProduct(final Product product) {
        // The whole method runs under lock, so removal and paging state change together.
        synchronized (lock) {
            isRemoving = true;

            // onLoadMore treats an adapter count of one as empty, so a count of two here means
            // this removal leaves that count. The empty state is shown at once unless a page load
            // is in flight.
            if (!isLoading && favorites.getAdapter().getItemCount() == 2) {
                showEmpty();
            }

            FavoriteManager.remove(this, product, new FavoriteManager.Waiter() {
                @Override
                public void onSuccess(Cache.Favorites favorites) {
                    synchronized (lock) {
                        isRemoving = false;
                        // The server list is now one shorter, so the next page starts one earlier
                        // and the total drops by one; for example, offset 10 and total 25 become 9
                        // and 24.
                        offset--;
                        total--;

                        // Runs the page load that onLoadMore deferred while this removal was
                        // pending.
                        if (needUpdate) {
                            needUpdate = false;

                            onLoadMore();
                        }
                    }
                }

                @Override
                public void onFailure(MibevelError error) {
                    synchronized (lock) {
                        isRemoving = false;
                    }

                    // Error code -2 gets the shared error text; any other failure names the
                    // product in a formatted message.
                    if (error != null && error.getCode() == -2) {
                        Toast.makeText(FavoriteActivity.this, MibevelErrorMessage.getMessage(FavoriteActivity.this, error), Toast.LENGTH_SHORT).show();
                    } else {
                        String messagePattern = getResources().getString(R.string.label_remove_favorite_error, product.getName());
                        Toast.makeText(FavoriteActivity.this, messagePattern, Toast.LENGTH_LONG).show();
                    }
                    // After a failed removal the list is reloaded from offset zero.
                    updateProductList();
                }
            });
        }
    }

    @Override
    public boolean onLoadMore() {
        synchronized (lock) {
            if (isLoading) {
                return true;
            } else if (total <= offset) {
                // An adapter count of one is treated as having no favorites left.
                if (favorites.getAdapter().getItemCount() == 1) {
                    showEmpty();
                }

                return false;
            } else if (isRemoving) {
                needUpdate = true;

                return true;
            }

            // Set before the request and cleared in both callbacks, so at most one page load runs
            // at a time.
            isLoading = true;

            FavoriteService.getInstance(this).getFavorites(REQUEST_SIZE, offset, new FavoriteCallback.SearchReturn() {
                @Override
                public void returnSuccess(@NotNull SearchResult search) {
                    synchronized (lock) {
                        offset += REQUEST_SIZE;
                        isLoading = false;

                        if (search != null) {
                            // The total is refreshed from each page, so the stop condition follows
                            // server-side changes.
                            total = search.getTotal();
                        }

                        if (search != null && search.getProducts() != null) {
                            ((FavoriteAdapter) favorites.getAdapter()).addMore(search.getProducts());
                        }

                        if (total <= offset && favorites.getAdapter().getItemCount() == 1) {
                            showEmpty();
                        }
                    }
                }

                @Override
                public void returnError(@NotNull final MibevelError error) {
                    synchronized (lock) {
                        isLoading = false;
                    }

                    if (error == null) {
                        showError(null);
                    } else {
                        showError(error.getMessage());
                        // Code -2 also shows a toast with the shared error text, on top of the
                        // error placeholder.
                        if (error.getCode() == -2) {
                            Toast.makeText(FavoriteActivity.this, MibevelErrorMessage.getMessage(FavoriteActivity.this, error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            return true;
        }
    }

    /**
     * Swaps the list for the empty placeholder, whose button closes this screen.
     */
    public void showEmpty() {
        Drawable mDrawable = getResources().getDrawable(R.drawable.circle).mutate();
        mDrawable.setColorFilter(StoreTheme.getInstance(FavoriteActivity.this).getMibevelTheme().getFavoriteButtonColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);

        placeHolder.setTitle(R.string.label_empty_favorites_title);
        placeHolder.setButtonText(R.string.add_products);
        placeHolder.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        placeHolder.setVisibility(View.VISIBLE);
        favorites.setVisibility(View.GONE);
    }

    /**
     * Dismisses any loading dialog and shows the error placeholder with the given message, or a
     * default subtitle when it is null or empty. Its retry button reloads from the first page.
     */
    public void showError(String errorRes) {
        Methods.dismissLoadingDialog();
        Drawable mDrawable = getResources().getDrawable(R.drawable.circle).mutate();
        mDrawable.setColorFilter(StoreTheme.getInstance(FavoriteActivity.this).getMibevelTheme().getFavoriteButtonColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);

        placeHolder.setTitle(R.string.label_error_favorites_title);
        if (errorRes != null && !errorRes.isEmpty()) {
            placeHolder.setSubtitle(errorRes);
        } else {
            placeHolder.setSubtitle(R.string.label_error_favorites_subtitle);
        }
        placeHolder.setButtonText(R.string.try_again);
        placeHolder.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProductList();
            }
        });

        placeHolder.setVisibility(View.VISIBLE);
        favorites.setVisibility(View.GONE);
    }

    /**************************************************************************/
    /****** EVENT BUS METHODS *************************************************/
    /**************************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavoriteManager.FavoriteEvent event) {
        // Online events reload now if the screen is visible and otherwise on resume. While hidden,
        // an offline add always forces a reload on resume, and an offline remove patches the list.
        // An offline event received while visible matches no branch and is ignored.
        if (!isActivityVisible && event.isOnline()) {
            this.needForceUpdate = true;
        } else if (isActivityVisible && event.isOnline()) {
            updateProductList();
        } else if (!isActivityVisible && event.getType() == FavoriteManager.FavoriteEvent.Type.ADD) {
            this.needForceUpdate = true;
        } else if (!isActivityVisible && event.getType() == FavoriteManager.FavoriteEvent.Type.REMOVE) {
            // If the adapter held the removed product, the counters shrink by one just as after a
            // local removal; if the product was not found, the list is reloaded on resume.
            if (event.getFavorite() != null
                    && event.getFavorite().getRealProductId() != null
                    && ((FavoriteAdapter) favorites.getAdapter()).removeIfExists(event.getFavorite().getRealProductId())) {
                synchronized (lock) {
                    offset--;
                    total--;

                    if (total <= offset && favorites.getAdapter().getItemCount() == 1) {
                        showEmpty();
                    }
                }
            } else {
                this.needForceUpdate = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventProduct(ProductEvent event) {
        // Events from another screen's class are skipped; an event with a null context still shows
        // the alert.
        if(event.getContext() != null && !event.getContext().getClass().toString().equalsIgnoreCase(getClass().toString())){
            return; // only alert for the activity which requested
        }
        Methods.productAddedToCartAlert(this);
    }
}
