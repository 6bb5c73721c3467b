/*
 * Lets the user switch the app to another store: a fixed list of store addresses is shown, and
 * tapping one saves it in the service config and the cache, clears the session key and restarts
 * the app at the splash screen with a "changeStore" extra. The class also carries favorites paging
 * logic for FavoriteAdapter.Listener. offset and total track how far favorites have been paged in
 * steps of REQUEST_SIZE, while isLoading, isRemoving and needUpdate, all guarded by lock, keep a
 * page load and a removal from overlapping. Favorite events from the event bus refresh the list at
 * once, defer a refresh to onResume, or adjust the counters locally.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import br.com.mibevel.base.adapter.FavoriteAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.dialog.ChooseQuantitySkuDialog;
import br.com.mibevel.base.utils.ClientUtil;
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
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.base.CartUtils;
import br.com.mibevel.utils.ui.widget.MibevelPlaceHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class ChangeStoreActivity extends ToolbarActivityHelper implements FavoriteAdapter.Listener {

public static final String SP_CHANGE_STORE = "spchangestore";

    private static final int REQUEST_SIZE = 10;
    /**
     * Shared monitor for offset, total, isLoading, isRemoving and needUpdate; callbacks
     * synchronize on it before touching any of them.
     */
    private final Integer lock = 0;
    /**
     * Position of the next favorites page to request; it grows by REQUEST_SIZE on each successful
     * fetch and drops by one for each removed favorite.
     */
    private int offset = 0;
    /**
     * Favorite count last reported by a fetch; paging stops once offset reaches it.
     */
    private int total = 0;
    private boolean isLoading = false;
    private boolean isRemoving = false;
    /**
     * Set when onLoadMore is called during a removal, so that the removal's success callback runs
     * the postponed load.
     */
    private boolean needUpdate = false;
    /**
     * True between onResume and onPause; it decides whether a favorite event refreshes the list
     * now or later.
     */
    private boolean isActivityVisible = false;
    /**
     * A refresh deferred until the screen is visible again; onResume consumes it.
     */
    private boolean needForceUpdate = false;
    private MibevelPlaceHolder placeHolder;
    private RecyclerView favorites;
    private ChooseQuantitySkuDialog chooseDialog = null;
    private ListView listView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(getApplication(), this);
        setContentView(R.layout.activity_change_store);
        setDisplayHomeAsUpEnabled(true);
        // A title passed in the "Scr3eNtit1e" extra replaces the default title.
        if (getIntent() != null && getIntent().hasExtra("Scr3eNtit1e")) {
            setTitle(getIntent().getStringExtra("Scr3eNtit1e"));
        } else {
            setTitle("Trocar de Loja");
        }
        // Grab views
        placeHolder = (MibevelPlaceHolder) findViewById(R.id.favorites_placeholder);
        favorites = (RecyclerView) findViewById(R.id.favorites_list);
        String[] maLinks = {
                "https://www.store01.example/",
                "https://www.store02.example/",
                "https://www.store03.example/",
                "https://www.store04.example/",
                "https://shop.store05.example/",
                "https://www.store06.example/",
                "https://www.store07.example/",
                "https://www.store08.example/",
                "https://www.store09.example/",
                "https://www.store10.example/",
                "https://www.store11.example",
                "https://www.store12.example",
                "https://www.store13.example/",
                "https://www.store12.example/",
                "https://www.store14.example/",
                "https://www.store15.example/",
                "https://www.store16.example/",
                "https://shop.store17.example/"
        };
        // Each row shows one plain string, and the click handler reads the clicked string back
        // with getItemAtPosition as the new store URL.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, maLinks);
        // Find a reference to the {@link ListView} in the layout
        listView = (ListView) findViewById(R.id.storeLink);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String store_url = (String) listView.getItemAtPosition(position);
                MibevelServiceConfig.getInstance().setUrlStore(store_url);
                Intent it = new Intent(ChangeStoreActivity.this, SplashScreen.class);
                // CLEAR_TASK plus NEW_TASK restarts the splash screen on top of a cleared stack, so
                // no screen bound to the old store stays reachable.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The session is cleared in both ClientUtil and MibevelServiceConfig before the
                // restart, so the splash screen starts with an empty session key for the new
                // store.
                ClientUtil.setSession(ChangeStoreActivity.this, "");
                MibevelServiceConfig.getInstance().setSessionKey("");
                // Besides the in-memory config set above, the URL is also saved through Cache.
                new Cache(ChangeStoreActivity.this).saveStoreUrl(store_url);
                // Marks this launch of SplashScreen as coming from a store change.
                it.putExtra("changeStore", true);
                startActivity(it);
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Track initial load
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_favorite));
        // Update product list if needed
        isActivityVisible = true;
        // The flag is cleared before the refresh, so a deferred refresh runs once per resume
        // however many events set it.
        if (needForceUpdate) {
            needForceUpdate = false;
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
        // Unregister for event bus
        EventBus.getDefault().unregister(this);
    }
    /**
     * Restarts paging from the first page. The loading dialog shown here is dismissed later in
     * setProductList or showError.
     */
    private void updateProductList() {
        Methods.showLoadingDialog(this);
        synchronized (lock) {
            offset = 0;
            total = 0;
            getProductList();
        }
    }
    private void getProductList() {
        // Fetches REQUEST_SIZE favorites starting at offset; unlike onLoadMore, this path does not
        // set isLoading.
        FavoriteService.getInstance(this).getFavorites(REQUEST_SIZE, offset, new FavoriteCallback.SearchReturn() {
            @Override
            public void returnSuccess(@NotNull SearchResult result) {
                // offset advances before the result is checked, so a repeat call from
                // setProductList asks for the following window, e.g. 0 becomes 10.
                offset += REQUEST_SIZE;
                if (result == null) {
                    setProductList(null);
                } else {
                    setProductList(result);
                }
            }
            @Override
            public void returnError(@NotNull MibevelError error) {
                if (error == null) {
                    showError(null);
                } else {
                    showError(error.getMessage());
                    // Code -2 also gets a toast with the text from MibevelErrorMessage, on top of
                    // the error placeholder.
                    if (error.getCode() == -2) {
                        Toast.makeText(ChangeStoreActivity.this,
                                MibevelErrorMessage.getMessage(ChangeStoreActivity.this, error),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * A null result, null products or a total of 0 shows the empty placeholder. An empty page
     * while total is still above offset fetches the next window: with total 25 and empty pages,
     * offset goes 10, 20, 30, and at 30 the check total <= offset holds, so the empty placeholder
     * appears.
     */
    private void setProductList(SearchResult result) {
        if (result == null || result.getProducts() == null || result.getTotal() == 0) {
            Methods.dismissLoadingDialog();
            showEmpty();
        } else {
            // Check if we reached the limit
            total = result.getTotal();
            if (total <= offset && result.getProducts().size() == 0) {
                Methods.dismissLoadingDialog();
                showEmpty();
                return;
            } else if (result.getProducts().size() == 0) {
                // Load one (or more) pages
                getProductList();
                return;
            }
            Methods.dismissLoadingDialog();
            ((FavoriteAdapter)favorites.getAdapter()).setProducts(result.getProducts());
            placeHolder.setVisibility(View.GONE);
            favorites.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void addToCart(Product product) {
        // The dialog collects a sku and a quantity, and the cart request is sent only from
        // onSelected.
        chooseDialog = new ChooseQuantitySkuDialog(this, new ChooseQuantitySkuDialog.Listener() {
            @Override
            public void onSelected(@NotNull Sku sku, int quantity) {
                CartItem cartItem = new CartItem();
                cartItem.setQuantity(quantity);
                cartItem.setCartId(CartUtils.getId(ChangeStoreActivity.this));
                cartItem.setSkuId(sku.getId());
                // Only the first seller is checked; no seller, a null seller or a blank id falls
                // back to seller "1".
                if (!sku.getSellers().isEmpty() && sku.getSellers().get(0) != null && !TextUtils.isEmpty(sku.getSellers().get(0).id)) {
                    cartItem.setSellerId(sku.getSellers().get(0).id);
                } else {
                    cartItem.setSellerId("1");
                }
                cartItem.setId(product.getId());
                ArrayList<CartItem> itemList = new ArrayList<CartItem>();
                itemList.add(cartItem);
                // Both callbacks dismiss the loading dialog, but the choose dialog is dismissed
                // and cleared only on success, so after an error it stays open for another try.
                showLoadingDialog();
                CartService.getInstance(ChangeStoreActivity.this).addProduct(itemList, new CartCallback.CartReturn() {
                    @Override
                    public void returnSuccess(@NotNull Cart cart) {
                        CartManager cartManager = new CartManager(ChangeStoreActivity.this);
                        cartManager.saveCart(cart);
                        dismissLoadingDialog();
                        consumeCartMessages();
                        chooseDialog.dismiss();
                        chooseDialog = null;
                    }
                    @Override
                    public void returnError(@NotNull MibevelError error) {
                        dismissLoadingDialog();
                        Toast.makeText(ChangeStoreActivity.this,
                                MibevelErrorMessage.getMessage(ChangeStoreActivity.this, error),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, product);
    }
    public void addToCart(final ChooseQuantitySkuDialog dialog, Product product, Sku sku, int quantity) {
    }
    @Override
    public void removeProduct(Product product) {
        // isRemoving stays true until FavoriteManager answers, which makes onLoadMore queue its
        // load instead of running it.
        synchronized (lock) {
            isRemoving = true;
            // With no load running, a count of 2 drops to 1 after this removal, the count treated
            // as empty in onLoadMore, so the placeholder is shown at once.
            if (!isLoading && favorites.getAdapter().getItemCount() == 2) {
                showEmpty();
            }
            FavoriteManager.remove(this, product, new FavoriteManager.Waiter() {
                @Override
                public void onSuccess(Cache.Favorites favorites) {
                    synchronized (lock) {
                        isRemoving = false;
                        // The remaining favorites shift down by one, so both counters drop; after
                        // two pages offset goes from 20 to 19, and the next page starts at the
                        // item that moved into that slot.
                        offset--;
                        total--;
                        if (needUpdate) {
                            needUpdate = false;
                            // A load queued during the removal runs now; calling onLoadMore while
                            // lock is held works because Java monitors are reentrant.
                            onLoadMore();
                        }
                    }
                }
                @Override
                public void onFailure(MibevelError error) {
                    synchronized (lock) {
                        isRemoving = false;
                    }
                    if (error != null && error.getCode() == -2) {
                        Toast.makeText(ChangeStoreActivity.this,
                                MibevelErrorMessage.getMessage(ChangeStoreActivity.this, error),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ChangeStoreActivity.this,
                                getResources().getString(R.string.label_remove_favorite_error,
                                        product.getName()), Toast.LENGTH_LONG).show();
                    }
                    // On failure, the whole list is reloaded from the first page instead of the
                    // item being restored locally.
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
                // Show empty if we reached the bottom
                if (favorites.getAdapter().getItemCount() == 1) {
                    showEmpty();
                }
                return false;
            } else if (isRemoving) {
                // Ask for load after remove
                needUpdate = true;
                return true;
            }
            // Make load
            isLoading = true;
            FavoriteService.getInstance(this).getFavorites(REQUEST_SIZE, offset, new FavoriteCallback.SearchReturn() {
                @Override
                public void returnSuccess(@NotNull SearchResult result) {
                    synchronized (lock) {
                        // As in getProductList, offset advances by a full REQUEST_SIZE however
                        // many products came back, and total changes only when a result exists.
                        offset += REQUEST_SIZE;
                        isLoading = false;
                        if (result != null) {
                            total = result.getTotal();
                        }
                        if (result != null && result.getProducts() != null) {
                            ((FavoriteAdapter)favorites.getAdapter()).addMore(result.getProducts());
                        }
                        // Check if we've reached the bottom
                        if (total <= offset && favorites.getAdapter().getItemCount() == 1) {
                            showEmpty();
                        }
                    }
                }
                @Override
                public void returnError(@NotNull MibevelError error) {
                    synchronized (lock) {
                        // Clearing isLoading lets a later onLoadMore call retry the same offset.
                        isLoading = false;
                    }
                    if (error == null) {
                        showError(null);
                    } else {
                        showError(error.getMessage());
                        if (error.getCode() == -2) {
                            Toast.makeText(ChangeStoreActivity.this,
                                    MibevelErrorMessage.getMessage(ChangeStoreActivity.this, error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            return true;
        }
    }
    /**
     * Replaces the list with the empty placeholder, whose button closes this screen.
     */
    public void showEmpty() {
        Drawable circle = getResources().getDrawable(R.drawable.circle).mutate();
        int favoriteColor = StoreTheme.getInstance(this).getMibevelTheme().getFavoriteButtonColor().getFormattedColor();
        circle.setColorFilter(favoriteColor, PorterDuff.Mode.SRC_IN);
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
    public void showError(String message) {
        // The loading dialog is dismissed first because this can follow updateProductList; a null
        // or empty message falls back to the default subtitle, and the button restarts paging from
        // the first page.
        Methods.dismissLoadingDialog();
        Drawable circle = getResources().getDrawable(R.drawable.circle).mutate();
        int color = StoreTheme.getInstance(this).getMibevelTheme().getFavoriteButtonColor().getFormattedColor();
        circle.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        placeHolder.setTitle(R.string.label_error_favorites_title);
        if (message != null && !message.isEmpty()) {
            placeHolder.setSubtitle(message);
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
    /**
     * Runs on the main thread. Online events always refresh, now if visible and otherwise on the
     * next resume. While hidden, an offline ADD defers a refresh, and an offline REMOVE is applied
     * locally when the product is in the adapter, otherwise deferred. Offline events that arrive
     * while the screen is visible match no branch and change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavoriteManager.FavoriteEvent event) {
        if (!isActivityVisible && event.isOnline()) {
            // Update list when visible again
            needForceUpdate = true;
        } else if (isActivityVisible && event.isOnline()) {
            // We invalidate our information
            updateProductList();
        } else if (!isActivityVisible && event.getType() == FavoriteManager.FavoriteEvent.Type.ADD) {
            // Update list when visible again
            needForceUpdate = true;
        } else if (!isActivityVisible && event.getType() == FavoriteManager.FavoriteEvent.Type.REMOVE) {
            // Force an update if we can't remove this locally
            if (event.getFavorite() != null && event.getFavorite().getRealProductId() != null
                    && ((FavoriteAdapter)favorites.getAdapter()).removeIfExists(event.getFavorite().getRealProductId())) {
                synchronized (lock) {
                    offset--;
                    total--;
                    // Show empty if we reached the bottom
                    if (total <= offset && favorites.getAdapter().getItemCount() == 1) {
                        showEmpty();
                    }
                }
            } else {
                needForceUpdate = true;
            }
        }
    }
}
