/*
 * Shows one product's detail page. It loads the full product either from a redirect URL or through
 * a search. It then fills a collapsing header with an image slider and a body whose sections come
 * in a store-configured order. Variation selectors are driven by a tree built from the SKUs:
 * picking values level by level narrows the options, and once every level is picked it sets
 * selectedSku and refreshes price, seller, reference and EAN. Buying sends selectedSku to the cart
 * service, optionally after a quantity dialog. The app bar offset toggles isExpanded, which
 * switches the toolbar between a gradient look and the theme's bar color.
 */
package br.com.mibevel.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.adapter.ProductViewPagerAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.bus.ProductEvent;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.controller.CompatShoppingListController;
import br.com.mibevel.base.dialog.ChooseQuantitySkuDialog;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.FastGridProductImplement;
import br.com.mibevel.base.utils.FavoriteCheckboxHelper;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.ProductVariationTree;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.base.widget.MibevelDiscountLayout;
import br.com.mibevel.base.widget.MibevelNotifyMe;
import br.com.mibevel.base.widget.MibevelProductDescription;
import br.com.mibevel.base.widget.MibevelProductFreight;
import br.com.mibevel.base.widget.MibevelProductVariation;
import br.com.mibevel.base.widget.MibevelProductVariationColor;
import br.com.mibevel.base.widget.MibevelProductVariationDefault;
import br.com.mibevel.base.widget.MibevelProductVariationSize;
import br.com.mibevel.base.widget.MibevelRatingProductList;
import br.com.mibevel.base.widget.MibevelRelatedProductList;
import br.com.mibevel.base.widget.MibevelSpecification;
import br.com.mibevel.base.wishlist.FavoriteManager;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.Image;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.OrderVariation;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.ProductDetailViewOrder;
import br.com.mibevel.provider.model.ProductDetailViewOrders;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.model.ReferenceId;
import br.com.mibevel.provider.model.SearchCriteria;
import br.com.mibevel.provider.model.SearchResult;
import br.com.mibevel.provider.model.Size;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.searchpresenter.SearchCallback;
import br.com.mibevel.searchpresenter.SearchService;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;
import br.com.mibevel.utils.ui.widget.MibevelButton;
import br.com.mibevel.utils.ui.helper.LocaleHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Detail screen that also listens to its variation selectors (updateSelection) and to the cart
 * quantity dialog (onSelected); every service error routed to showErrorReturn ends by finishing
 * the activity.
 */
@SuppressLint("ParcelCreator")
public class ProductActivity extends ToolbarActivityHelper implements MibevelProductVariation.Listener, ChooseQuantitySkuDialog.Listener {

    /**
     * Intent extra holding the product as JSON; onCreate parses it with Gson, and when it is
     * absent the product stays null and the search path is taken instead.
     */
    public static final String KEY_PRODUCT = "Product";
    /**
     * Intent extra with a product id for the search; getSearchCriteria prefers it over
     * OPEN_PRODUCT_BY_OLD_ID when both are present.
     */
    public static final String OPEN_PRODUCT_BY_REAL_ID = "RealProductId";
    public static final String OPEN_PRODUCT_BY_OLD_ID = "ProductId";
    /**
     * Intent extra with a serialized SearchCriteria; when present it is used as is and the id
     * extras are ignored.
     */
    public static final String SEARCH_PRODUCT = "SearchProduct";
    /**
     * Request code for the login screen started from the buy button; only an OK result with this
     * code is acted on in onActivityResult.
     */
    public static final int LOGIN_REQUEST = 111;
    private Context context;
    private CartManager cartManager;
    private Toolbar toolbar;
    /**
     * Layered icon of the cart menu item; Methods.setBadgeCount draws the cart count on it in
     * onCreateOptionsMenu.
     */
    private LayerDrawable cartIcon;
    private Product product;
    /**
     * One selector per entry of product.orderedVarations, indexed in the sorted order that the
     * tree levels use; it stays null until addVariations runs, and an entry stays null when its
     * variation type matches no case.
     */
    private MibevelProductVariation[] variations;
    /**
     * Starts true so the toolbar first gets the transparent gradient look; the offset listener
     * flips it only when the scroll crosses sizeImageAppBar, so fadeToolbar runs once per
     * crossing.
     */
    private boolean isExpanded = true;
    private AppBarLayout appBarLayout;

    // *** Variations Views ** //
    private LinearLayout productContainer;

    // *** Slider View *** //
    private ViewPager viewPager;
    private RelativeLayout viewPagerContainer;
    private CirclePageIndicator pageIndicator;
    private ImageView playButton;
    private ProductViewPagerAdapter productViewPagerAdapter;

    private RelativeLayout productRatingOverallContainer;
    private MibevelDiscountLayout discountLayout;

    // *** Product Data *** //
    private TextView price;
    private TextView listPrice;
    private TextView installments;

    private MibevelButton addToList;
    private CheckBox favorite;
    private TextView cod;
    private TextView ean;
    private LinearLayout sellerNameContainer;
    private TextView sellerName;
    private TextView descriptionText;
    private TextView descriptionShowMore;
    private ImageView showMoreImage;
    private LinearLayout showMoreContainer;
    private View descriptionGradient;
    private ImageView shared;

    // *** sizeImageAppBar is calculate by the imageSize - what will see in the AppBar in it's fully expaned *** //
    private int sizeImageAppBar = 200;

    // *** SKU Selected *** //
    private Sku selectedSku = null;

    /**
     * Search reply used when no product came with the intent: the first product of the result
     * becomes the product and the screen is built, and an empty or null list closes the activity.
     */
    SearchCallback.SearchReturn searchCallback = new SearchCallback.SearchReturn() {
        @Override
        public void returnSuccess(@NonNull final SearchResult searchResult) {
            dissmissLoadingDialog(ProductActivity.this);
            Methods.dismissLoadingDialog();
            if (searchResult.getProducts() != null && searchResult.getProducts().size() > 0) {
                product = searchResult.getProducts().get(0);
                createScreen();
            } else {
                finish();
            }
        }

        @Override
        public void returnError(@NonNull final MibevelError error) {
            showErrorReturn(error);
        }
    };

    private TextView name;

    /**
     * Reply to the product load by redirect URL: the partial product parsed from the intent is
     * replaced by the loaded one before createScreen runs; if the field is null the activity
     * closes.
     */
    SearchCallback.ProductReturn getProductCallback = new SearchCallback.ProductReturn() {
        @Override
        public void returnSuccess(@NonNull Product loadedProduct) {
            dissmissLoadingDialog(ProductActivity.this);
            if (product != null) {
                product = loadedProduct;
                createScreen();
            } else {
                finish();

            }
        }

        @Override
        public void returnError(@NonNull MibevelError error) {
            dissmissLoadingDialog(ProductActivity.this);
            showErrorReturn(error);
        }
    };

    /**
     * Binds the views, parses the intent and starts the product load, then wires the buy, share,
     * shopping-list and app-bar listeners; createScreen runs later from the callbacks and reads
     * the fields bound here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product);

        toolbar = (Toolbar) findViewById(R.id.toolbar_product);
        setSupportActionBar(toolbar);
        colorizeToolbar();
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        cartManager = new CartManager(this);

        discountLayout = (MibevelDiscountLayout) findViewById(R.id.product_discount_layout);
        viewPager = (ViewPager) findViewById(R.id.product_slider);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        playButton = (ImageView) findViewById(R.id.play_button);

        productContainer = (LinearLayout) findViewById(R.id.product_container);
        productRatingOverallContainer = (RelativeLayout) findViewById(R.id.product_rating_overall_container);

        shared = (ImageView) findViewById(R.id.product_shared);
        addToList = (MibevelButton) findViewById(R.id.product_add_to_list);
        favorite = (CheckBox) findViewById(R.id.product_favorite);
        descriptionText = (TextView) findViewById(R.id.product_description_text);

        listPrice = (TextView) findViewById(R.id.product_list_price_label);
        price = (TextView) findViewById(R.id.product_price_label);
        installments = (TextView) findViewById(R.id.product_installments_label);

        cod = (TextView) findViewById(R.id.product_cod);
        ean = (TextView) findViewById(R.id.product_ean);
        sellerNameContainer = (LinearLayout) findViewById(R.id.product_seller_name_container);
        sellerName = (TextView) findViewById(R.id.product_seller_name);
        buyButton = (Button) findViewById(R.id.product_buy_button);

        viewPagerContainer = (RelativeLayout) findViewById(R.id.product_slider_container);

        // The favorite box stays hidden until configFavorite, called from createScreen, checks the
        // store setting.
        favorite.setVisibility(View.GONE);

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The collapsing layout's own title is transparent and disabled; the visible title is the
        // toolbar's, which fadeToolbar sets only when the bar collapses.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
        collapsingToolbar.setTitleEnabled(false);
        Gson gson = new Gson();
        if (getIntent() != null) {
            // When KEY_PRODUCT is missing, Gson receives null and returns null, which sends the
            // load through getSearchCriteria below.
            product = gson.fromJson(getIntent().getStringExtra(KEY_PRODUCT), Product.class);
            // An intent carrying data is treated as a deep link and reported to the external APIs
            // before anything loads.
            if (getIntent().getData() != null) {
                ExternalApis.getInstance().sendDeepLinkOpen(this);
            }
        }
        // This dialog stays up until one of the callbacks dismisses it, on success or through
        // showErrorReturn.
        ToolbarActivityHelper.showLoadingDialog(this);
        // Loads the full product from its redirect URL; the reply is handled by
        // getProductCallback, which calls createScreen or finishes. Without a product (banners,
        // redirects and deep links) its search finds it and searchCallback shows the first hit.
        if (product != null) {
            // Needs the parsed product to carry a redirect with a content URL; the reply arrives
            // in getProductCallback.
            SearchService.getInstance(this).getProduct(product.getRedirect().getContentUrl(), getProductCallback);
        } else {
            SearchService.getInstance(this).search(getSearchCriteria(), 0, searchCallback);
        }

        // The title starts empty because the header is expanded; fadeToolbar sets the product name
        // when the bar collapses.
        setTitle("");
        name = (TextView) findViewById(R.id.product_name);
        sellerName.setTextColor(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With hidden prices the button leads to login instead of the cart, whatever its
                // label says; the result comes back in onActivityResult under LOGIN_REQUEST.
                if (product.isPriceHidden()) {
                    Intent intent = new Intent(ProductActivity.this, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_REQUEST);
                } else {
                    buyProduct();
                }
            }
        });

        appBarLayout = (AppBarLayout) findViewById(R.id.product_app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The app bar reports a negative offset while collapsing, so it is negated into a
                // scrolled distance; for example, with sizeImageAppBar at 636 px, scrolling 640 px
                // sets isExpanded false and fades in the themed bar, and scrolling back to 600 px
                // restores the gradient.
                offset *= -1;
                if (offset >= sizeImageAppBar && isExpanded) {
                    isExpanded = false;
                    fadeToolbar();
                } else if (offset < sizeImageAppBar && !isExpanded) {
                    isExpanded = true;
                    fadeToolbar();
                }
            }
        });

        // The shopping-list button is shown and wired only when the list controller reports adding
        // as enabled.
        if (CompatShoppingListController.getAddProductInterface(this).isEnabled()) {
            addToList.setVisibility(View.VISIBLE);
            addToList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToList();
                }
            });
        } else {
            addToList.setVisibility(View.GONE);
        }

        tintSharedButtons();
        shared.setVisibility(View.VISIBLE);
        shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares through the system chooser with the product name as subject and the
                // product URL as the text body.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, product.ProductName);
                String formattedStringMsg = String.format(StoreConfig.getInstance(ProductActivity.this).getConfigurationString(ConfigurationEnum.shareText).replace('|', '/'), product.id);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, product.getUrl());
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.label_share_with)));
            }
        });
    }

    /**
     * The search of SEARCH_PRODUCT, or one by the product id of a deep link.
     */
    private SearchCriteria getSearchCriteria() {
        SearchCriteria criteria = (SearchCriteria) getIntent().getSerializableExtra(SEARCH_PRODUCT);
        if (criteria == null) {
            criteria = new SearchCriteria();
            // The real id wins over the old id; when neither extra exists the criteria carry a
            // null product id.
            String id = getIntent().getStringExtra(OPEN_PRODUCT_BY_REAL_ID);
            criteria.setProductId(id != null ? id : getIntent().getStringExtra(OPEN_PRODUCT_BY_OLD_ID));
        }
        return criteria;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login replaces this screen with the home screen instead of reloading the
        // product here.
        if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the toolbar look that matches isExpanded each time the window regains focus,
        // before passing the event on.
        if (hasFocus) {
            colorizeToolbar();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The search entry of the shared home menu stays visible only when the store enables
        // search in the navigation bar.
        if (!StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.shouldShowSearchInNavbar)) {
            MenuItem searchButton = menu.findItem(R.id.menu_item_search);
            searchButton.setVisible(false);
        }

        MenuItem item = menu.findItem(R.id.open_cart);
        // The cart menu item is stored in the global config only if none is stored yet, so an item
        // stored earlier is kept.
        if (MibevelConfig.getInstance().getCartItem() == null) {
            MibevelConfig.getInstance().setCartItem(item);
        }
        // The cart icon must be a LayerDrawable for the badge; the count comes from the local cart
        // manager.
        cartIcon = (LayerDrawable) item.getIcon();
        Methods.setBadgeCount(this, cartIcon, cartManager.getCount());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        if (itemId == R.id.menu_item_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        if (itemId == R.id.open_cart) {
            // Opens the cart through the redirect evaluator with a cart-type redirect rather than
            // starting an activity directly.
            RedirectEvaluator.evaluate(this, new Redirect(Redirect.RedirectType.Cart));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The external APIs are initialized on every resume and closed in onPause, so each visible
        // period is reported as one screen view.
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_product));
    }

    @Override
    protected void onPause() {
        ExternalApis.getInstance().close(this);
        super.onPause();
    }

    /**
     * Builds the screen once the product is loaded: name height, initial SKU, slider, configured
     * sections, favorite box and buy button state, in that order, since addViews may rebuild the
     * slider and selection chosen earlier.
     */
    private void createScreen() {

        name.setText(product.getName());
        name.setVisibility(View.VISIBLE);
        name.setText(product.getName());
        ViewGroup.LayoutParams layoutParams = name.getLayoutParams();
        // The name view is sized to its measured text height plus 42dp; for example, text
        // measuring 60 px at density 2 gives 60 + 84 = 144 px.
        int module = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, getResources().getDisplayMetrics());
        layoutParams.height = Methods.getTextViewHeight(this, product.getName(), name.getTextSize()) + module;
        name.setLayoutParams(layoutParams);

        // Shows the first SKU's prices at once; for an available product, the loop below then
        // moves the display to the first SKU whose first seller has stock, and if none has stock
        // the first SKU stays.
        if (product.getSkus().size() > 0) {
            selectSku(product.getSkus().get(0));
        }

        // Every SKU checked here must have at least one seller, since only sellers.get(0) is read.
        if (product.available) {
            for (int i = 0; i < product.skus.size(); i++) {
                if (product.skus.get(i).sellers.get(0).quantity > 0) {
                    selectSku(product.skus.get(i));
                    break;
                }
            }
        } else {
            // An unavailable product always displays its first SKU, which must exist here.
            selectSku(product.getSkus().get(0));
        }

        // *** Adding the imagens in the Viewpager *** //
        createViewPager(product.skus.get(0));

        // *** Adding the Views *** //
        addViews();

        // Shows or hides the favorite box per store config, then lets the helper bind it to this
        // product.
        fillFavorite();

        // The overall rating container is always hidden; ratings, when enabled, come in as a
        // section from addViews.
        productRatingOverallContainer.setVisibility(View.GONE);

        // Runs last, so the label reflects the product's availability and hidden-price flags
        // rather than the selected SKU.
        updateBuyButtonState();
    }

    private void configureDescription() {
        descriptionText.setText(Html.fromHtml(product.getDescription()));
        // ** Condition to be able to load more descriptions ** //
        float max = Methods.getTextViewHeight(this, product.getDescription(), descriptionText.getTextSize());
        int fixed = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        if (max > fixed) {
            // ** More information **//
            ViewGroup.LayoutParams layoutParams = descriptionText.getLayoutParams();
            layoutParams.height = fixed;
            descriptionText.setLayoutParams(layoutParams);
            descriptionGradient.setVisibility(View.VISIBLE);
        } else {
            descriptionGradient.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the slider with the given SKU's images; it edits that SKU's image list in place, fixes
     * the header height and recomputes the collapse threshold from the measured bars.
     */
    private void createViewPager(Sku variantesSelect) {
        boolean addVideo = true;
        // When the product has videos, a thumbnail image for the first video id (with the id as
        // its label) is put at index 0 of the SKU's images, unless an image with the same URL is
        // already there, so repeated calls from updateAllVariations add it only once.
        if (product.Videos != null && product.Videos.size() > 0) {
            Image image = new Image();
            image.imageUrl = "http://img.youtube.com/vi/" + product.Videos.get(0) + "/hqdefault.jpg";
            image.Label = product.Videos.get(0);
            for (int i = 0; i < variantesSelect.images.size(); i++) {
                if (image.imageUrl.equals(variantesSelect.images.get(i).imageUrl)) {
                    addVideo = false;
                }
            }
            if (addVideo) {
                variantesSelect.images.add(0, image);
                playButton.setVisibility(View.VISIBLE);
            } else {
                // The thumbnail is already at the front, so the play button is shown again for it.
                if (playButton.getVisibility() == View.GONE) {
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // Falls back to the product's own images when the SKU has none.
        if (variantesSelect.images.size() >= 1) {
            productViewPagerAdapter = new ProductViewPagerAdapter(variantesSelect.images, this, true);
        } else {
            productViewPagerAdapter = new ProductViewPagerAdapter(product.Images, this, true);
        }

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Pager and its container both get the height from getImageSize, so the header keeps the
        // configured image ratio.
        layoutParams.height = getImageSize();

        ViewGroup.LayoutParams layoutParamsContainer = viewPagerContainer.getLayoutParams();
        layoutParamsContainer.height = getImageSize();
        viewPagerContainer.setLayoutParams(layoutParamsContainer);
        viewPager.setLayoutParams(layoutParams);

        viewPager.setAdapter(productViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The play button shows only on a page whose image URL contains "youtube"; the
                // size check keeps an out-of-range position from reading the list.
                if (productViewPagerAdapter != null && productViewPagerAdapter.getImages() != null && productViewPagerAdapter.getImages().size() > position && productViewPagerAdapter.getImages().get(position).imageUrl.contains("youtube")) {
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The dot indicator is bound and tinted only when there is more than one page.
        if (productViewPagerAdapter.getCount() > 1) {
            pageIndicator.setViewPager(viewPager);
            pageIndicator.setFillColor(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }

        // *** Forced to calculate the size of the elements defined for the sizeImageAppBar*** //
        appBarLayout.measure(0, 0);
        // Measuring with zero specs gives natural heights even before layout, which the threshold
        // below needs.
        toolbar.measure(0, 0);

        // *** 32dp subtracted from the visible image height *** //
        int module = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        // Example: app bar 900 px, toolbar 168 px and 32dp at density 3 (96 px) give a threshold
        // of 900 - 168 - 96 = 636 px of scroll.
        sizeImageAppBar = appBarLayout.getMeasuredHeight() - toolbar.getMeasuredHeight() - module;
    }

    /**
     * Animates the switch between the two toolbar looks; colorizeToolbar sets the same end states
     * without animation.
     */
    private void fadeToolbar() {
        Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        Animation animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        // Going back to expanded clears the title and fades out first; the gradient and white
        // icons are applied only when the fade ends.
        if (isExpanded) {
            setTitle("");
            toolbar.startAnimation(animationFadeOut);
            animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toolbar.setBackgroundResource(R.drawable.background_gradient);
                    ToolbarColorizeHelper.colorizeToolbar(toolbar, getResources().getColor(R.color.whiteColor), ProductActivity.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            // Collapsing applies the title, bar color and icon color at once, then fades in,
            // applying the colors again at the start and end of the animation.
            setTitle(product.getName());
            toolbar.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarColor().getFormattedColor());
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), ProductActivity.this);
            toolbar.startAnimation(animationFadeIn);
            animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(ProductActivity.this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), ProductActivity.this);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toolbar.setBackgroundColor(StoreTheme.getInstance(ProductActivity.this).getMibevelTheme().getNavigationBarColor().getFormattedColor());
                    ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(ProductActivity.this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), ProductActivity.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Header height is display width times the configured height-to-width ratio, default 400 over
     * 300; for example, a 1080 px wide screen gives 1080 * 400 / 300 = 1440 px.
     */
    private int getImageSize() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point displaysize = new Point();
        display.getSize(displaysize);

        int displayWidth = displaysize.x;
        Size size = new Size();
        size.setHeight(400);
        size.setWidth(300);

        // The sizeImageProduct setting, when present and not empty, is parsed as JSON into a Size
        // and replaces the default.
        Object obj = StoreConfig.getInstance(this).getConfiguration(ConfigurationEnum.sizeImageProduct);
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            size = new Gson().fromJson(obj.toString(), Size.class);
        }

        // Integer arithmetic, with the multiplication done before the division, so only the final
        // result is truncated.
        return displayWidth * size.getHeight() / size.getWidth();
    }

    /**
     * Applies the gradient with white icons while expanded, or the theme bar and item colors when
     * collapsed.
     */
    private void colorizeToolbar() {
        if (isExpanded) {
            toolbar.setBackgroundResource(R.drawable.background_gradient);
            ToolbarColorizeHelper.colorizeToolbar(toolbar, getResources().getColor(R.color.whiteColor), ProductActivity.this);
        } else {
            toolbar.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarColor().getFormattedColor());
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), ProductActivity.this);
        }
    }

    /**
     * Adds the body sections in the order given by the store's orderViewsInProdut setting; without
     * that setting, or with an empty list, no section is added, not even the variation selectors.
     */
    private void addViews() {
        Object obj = StoreConfig.getInstance(this).getConfiguration(ConfigurationEnum.orderViewsInProdut);
        // Only the first section that shows content gets a title
        boolean addTitle = true;
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            Gson gson = new Gson();
            new TypeToken<List<ProductDetailViewOrder>>() {
            }.getType();
            // The setting object is written back to JSON and parsed into ProductDetailViewOrders,
            // which turns the raw config value into typed entries.
            ProductDetailViewOrders arrayProductDetailViewOrdersList = gson.fromJson(gson.toJson(StoreConfig.getInstance(this).getConfiguration(ConfigurationEnum.orderViewsInProdut)), ProductDetailViewOrders.class);
            if (arrayProductDetailViewOrdersList == null || arrayProductDetailViewOrdersList.getProductDetailOrders() == null || arrayProductDetailViewOrdersList.getProductDetailOrders().size() == 0)
                return;

            // Entries are sorted by their own ordering before being read, so the config list may
            // come in any order.
            Collections.sort(arrayProductDetailViewOrdersList.getProductDetailOrders());

            for (ProductDetailViewOrder productDetailViewOrder : arrayProductDetailViewOrdersList.getProductDetailOrders()) {

                // Types 0 to 4 are description, variations, specifications, freight and rating;
                // types 5 to 10 all add the related products list; any other type adds nothing.
                switch (productDetailViewOrder.getType()) {
                    case 0:
                        if (!TextUtils.isEmpty(product.getDescription())) {
                            // A section that reports it added content clears addTitle for all
                            // later ones; for example, once the description is added, the
                            // variations get no title.
                            addTitle &= !addDescription(addTitle);
                        }
                        break;
                    case 1:
                        addTitle &= !addVariations(addTitle);
                        break;
                    case 2:
                        addTitle &= !addSpecifications(addTitle);
                        break;
                    case 3:
                        addTitle &= !addCalculateFreight(addTitle);
                        break;
                    case 4:
                        addTitle &= !addProductRating(addTitle);
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        // Related products neither take nor clear the title flag.
                        addRelatedProducts(productDetailViewOrder.getTitle(), productDetailViewOrder.getType());
                        break;
                }
            }
        }
    }

    /**
     * Always reports content, so whatever comes after the description gets no title.
     */
    private boolean addDescription(boolean addTitle) {
        MibevelProductDescription mibevelProductDescription = new MibevelProductDescription(this, addTitle, product);
        mibevelProductDescription.setDescription(product.getDescription());
        productContainer.addView(mibevelProductDescription);
        return true;
    }

    /**
     * Freight is offered only for an available product; otherwise nothing is added and the title
     * flag passes on.
     */
    private boolean addCalculateFreight(boolean addTitle) {
        if (!product.isAvailable())
            return false;
        MibevelProductFreight freight = new MibevelProductFreight(this, this, cartManager, product, addTitle);
        productContainer.addView(freight);
        return true;
    }

    /**
     * Root of the variation tree: level n holds the values of orderedVarations[n], and each node
     * keeps the SKU, and its position, that first created it.
     */
    private ProductVariationTree root;
    /**
     * Count of all non-root nodes; updateAllVariations sizes its option array with it, which fits
     * the options of any single level.
     */
    private int productVariationTreeSize;

    /**
     * Builds the tree with an explicit stack, one frame per level holding the node, the variation
     * and a position in the current SKU's value list for that variation. Example with levels
     * Color, Size: SKU0 Red/M gives root, Red, M; SKU1 Red/L reuses Red and adds L under it, so
     * the size is 3. It needs product.orderedVarations to be non-empty and sorted, which
     * addVariations ensures first.
     */
    private void createProductionVariationTree() {
        class ForStack {
            ProductVariationTree node;
            int position;
            OrderVariation variation;
        }

        // A fresh root drops any tree from an earlier call, and the size count restarts with it.
        root = new ProductVariationTree("root", new OrderVariation());

        productVariationTreeSize = 0;

        // Each SKU starts a new walk from the root at the first ordered variation.
        for (int i = 0; i < product.getSkus().size(); i++) {
            Stack<ForStack> stack = new Stack<>();
            ForStack forStack = new ForStack();
            forStack.variation = product.orderedVarations.get(0);
            forStack.position = 0;
            forStack.node = root;
            // SKUs without a variation map add no nodes.
            if (product.getSkus().get(i).getVariations() == null) continue;
            // The walk stops when the SKU has no values for the current variation name, or once
            // the top-level frame has used up its values.
            while (product.getSkus().get(i).getVariations().get(forStack.variation.getName()) != null
                    && forStack.position <= product.getSkus().get(i).getVariations().get(forStack.variation.getName()).size()) {
                // All values of this level are done: go back up to the parent frame and move to
                // its next value; an empty stack means the SKU is finished.
                if (forStack.position == product.getSkus().get(i).getVariations().get(forStack.variation.getName()).size()) {
                    if (stack.size() != 0) {
                        forStack = stack.pop();
                        // A node that was not enabled by its own SKU becomes enabled when any
                        // child is enabled, so availability moves up from leaves as frames are
                        // popped.
                        if (!forStack.node.isEnabled()) {
                            for (int j = 0; j < forStack.node.getChildsSize(); ++j) {
                                if (forStack.node.getNode(j).isEnabled()) {
                                    forStack.node.setEnabled(true);
                                    break;
                                }
                            }
                        }
                        forStack.position++;
                    } else {
                        break;
                    }
                } else {
                    // Looks up the child for the current value; existing children are reused, so
                    // SKUs that share value prefixes share nodes.
                    ProductVariationTree newNode = forStack.node.getNode(product.getSkus().get(i).getVariations().get(forStack.variation.getName()).get(forStack.position));
                    // A new node is enabled only when some seller of its SKU has a quantity above
                    // zero.
                    if (newNode == null) {
                        newNode = new ProductVariationTree(product.getSkus().get(i).getVariations().get(forStack.variation.getName()).get(forStack.position), forStack.variation);
                        newNode.setParent(forStack.node);
                        newNode.setSkuPosition(i);
                        newNode.setSku(product.getSkus().get(i));
                        if (product.getSkus().get(i).getSellers() != null) {
                            for (int j = 0; j < product.getSkus().get(i).getSellers().size(); ++j) {
                                if (product.getSkus().get(i).getSellers().get(j).quantity > 0) {
                                    newNode.setEnabled(true);
                                    break;
                                }
                            }
                        }
                        forStack.node.addNode(newNode);
                        productVariationTreeSize++;
                    }
                    // stack.size() is the current level, so a new frame is pushed while a deeper
                    // variation exists; at the last level the position just advances to the next
                    // value.
                    if (stack.size() + 1 < product.orderedVarations.size()) {
                        stack.push(forStack);
                        forStack = new ForStack();
                        forStack.position = 0;
                        forStack.node = newNode;
                        // After the push the stack size equals the new level, which picks that
                        // level's variation.
                        forStack.variation = product.orderedVarations.get(stack.size());
                    } else {
                        forStack.position++;
                    }
                }
            }
        }
    }

    /**
     * Builds one selector per ordered variation and fills them from the tree; reports content when
     * a notify-me view is added, otherwise only when the product has more than one SKU, which is
     * also the only case where the selectors are shown.
     */
    private boolean addVariations(boolean addTitle) {
        List<String> variations = product.getVariations();
        if (variations == null) {
            return false;
        }

        // Variation names without an order cannot be mapped to tree levels, so no selector is
        // built and the failure is logged.
        if (product.orderedVarations == null || product.orderedVarations.isEmpty()) {
            Log.e(getLocalClassName(), "Possui variação, mas não possui ordenação!");
            return false;
        }
        // The array has the same size before and after the sort below, so allocating it first is
        // harmless; indices refer to the sorted order.
        this.variations = new MibevelProductVariation[product.orderedVarations.size()];

        // Sorting before building the tree makes tree levels, array indices and updateSelection
        // indices all match.
        Collections.sort(product.orderedVarations);
        createProductionVariationTree();
        // j counts the selectors created, so with addTitle only the first one created gets the
        // title.
        for (int i = 0, j = 0; i < product.orderedVarations.size(); ++i) {
            switch (product.orderedVarations.get(i).getType()) {
                case OrderVariation.Type.Size: {
                    this.variations[i] = new MibevelProductVariationSize(this, product.orderedVarations.get(i), this, i, true, false, addTitle ? (j++ == 0) : false);
                    // With a single SKU the selector is created but not attached, so the tree
                    // selection below still runs without showing anything.
                    if (product.getSkus().size() > 1)
                        productContainer.addView((MibevelProductVariationSize) this.variations[i]);
                    break;
                }
                case OrderVariation.Type.Color: {
                    this.variations[i] = new MibevelProductVariationColor(this, product.orderedVarations.get(i), this, i, true, false, addTitle ? (j++ == 0) : false);
                    if (product.getSkus().size() > 1)
                        productContainer.addView((MibevelProductVariationColor) this.variations[i]);
                    break;
                }
                case OrderVariation.Type.Default: {
                    this.variations[i] = new MibevelProductVariationDefault(this, product.orderedVarations.get(i), this, i, true, false, addTitle ? (j++ == 0) : false);
                    if (product.getSkus().size() > 1)
                        productContainer.addView((MibevelProductVariationDefault) this.variations[i]);
                    break;
                }
            }
        }

        // Fills from level 0; the second argument is the inverse of canShowSingleVariation, passed
        // in the slot that updateList receives as its unavailable-SKU flag.
        updateAllVariations(0, !StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.canShowSingleVariation));

        // A notify-me view is added when the store does not hide it and at least one SKU is
        // unavailable.
        if (!StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hideNotifyMe) && hasSkuUnavailable()) {
            productContainer.addView(new MibevelNotifyMe(this, product, false));
            return true;
        }

        return product.getSkus().size() > 1;
    }

    /**
     * True when any SKU reports itself unavailable; false for a product with no SKUs.
     */
    private boolean hasSkuUnavailable() {
        for (int i = 0; i < product.skus.size(); i++) {
            if (!product.skus.get(i).isAvailable())
                return true;
        }
        return false;
    }

    /**
     * Adds one view per active specification, in sorted order; returns false when the product has
     * no specification list.
     */
    private boolean addSpecifications(boolean addTitle) {
        if (product.orderedSpecification == null) {
            return false;
        }

        Collections.sort(product.orderedSpecification);
        int count = 0;
        for (int i = 0; i < product.orderedSpecification.size(); i++) {
            if (product.orderedSpecification.get(i).isActive()) {
                // count only advances while addTitle is true, so only the first active
                // specification gets the title, and the return value tells whether a titled one
                // was added.
                MibevelSpecification mibevelSpecification = new MibevelSpecification(this, product.orderedSpecification.get(i), addTitle ? (count++ != 0 ? false : true) : false);
                productContainer.addView(mibevelSpecification);
            }
        }

        return count > 0;
    }

    /**
     * Refreshes the selectors from level startFromLevel on. It follows the current selections down
     * the tree from the root to the deepest matching node and shows that node's SKU in the slider.
     * It sets selectedSku only when every level is chosen, then hands each remaining level its
     * options.
     */
    private void updateAllVariations(int startFromLevel, boolean hasSkuUnavailable) {
        ProductVariationTree lastValidProductTree = root;
        // The walk stops early at a level without a selector or whose selection has no child node,
        // leaving the last matched node.
        for (int i = 0; i < startFromLevel; ++i) {
            if (i >= product.orderedVarations.size()) break;

            ProductVariationTree pVT = variations[i] == null ? null : lastValidProductTree.getNode(variations[i].getSelected());
            if (pVT == null) break;

            lastValidProductTree = pVT;
        }

        // The slider shows the SKU of the deepest matched node, so picking a color can switch the
        // images before the size is chosen.
        createViewPager(product.getSkus().get(lastValidProductTree.getSkuPosition()));
        // Reaching past the last level means every variation is chosen, so the leaf's SKU becomes
        // selectedSku and its prices and codes are shown; otherwise selectedSku is cleared and
        // buying asks for a choice.
        if (startFromLevel == product.orderedVarations.size()) {
            this.selectedSku = lastValidProductTree.getSku();
            selectSku(selectedSku);
        } else {
            this.selectedSku = null;
        }

        // helper acts as a queue that grows while it is read: the children found for one level are
        // scanned again at the next level.
        List<ProductVariationTree> helper = new ArrayList<>();
        helper.add(lastValidProductTree);

        ProductVariationTree[] optionList = new ProductVariationTree[productVariationTreeSize];

        for (int i = startFromLevel; i < product.orderedVarations.size(); ++i) {

            for (int j = 0, k = 0; j < helper.size(); ++j) {
                // A node is skipped when it has no children, or when its children belong to
                // another variation than level i.
                if (helper.get(j).getChildsSize() == 0) continue;
                if (!helper.get(j).getNode(0).getType().equals(product.orderedVarations.get(i))) continue;

                for (int l = 0; l < helper.get(j).getChildsSize(); ++l, ++k) {
                    optionList[k] = helper.get(j).getNode(l);
                    helper.add(helper.get(j).getNode(l));
                }
            }

            if (variations[i] == null) continue;
            // Only the first level passed in gets true as the second argument; when updateList
            // returns true, the refresh continues one level deeper by recursion and this loop
            // stops, so each level is filled once per call.
            if (variations[i].updateList(optionList, i == startFromLevel ? true : false, hasSkuUnavailable)) {
                updateAllVariations(startFromLevel + 1, hasSkuUnavailable);
                break;
            }
        }
    }

    /**
     * The rating list is added only when the store shows overall ratings; otherwise the title flag
     * passes on.
     */
    private boolean addProductRating(boolean addTitle) {
        if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.shouldShowProductRatingOverall)) {
            MibevelRatingProductList mibevelRatingProductList = new MibevelRatingProductList(this, product, addTitle);
            productContainer.addView(mibevelRatingProductList);
            return true;
        }
        return false;
    }

    /**
     * Adds the related-products grid whenever the product has a related list; it returns nothing,
     * so it never affects which section gets a title.
     */
    private void addRelatedProducts(String title, int type) {
        if (product.getRelatedProducts() != null) {
            MibevelRelatedProductList mibevelRelatedProductList = new MibevelRelatedProductList(this, new FastGridProductImplement(this), product.getRelatedProducts());
            productContainer.addView(mibevelRelatedProductList);
        }
    }

    /**
     * Tints the round share background with the primary button color.
     */
    private void tintSharedButtons() {
        Drawable btnDrawable = ContextCompat.getDrawable(this, R.drawable.radius_button);
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views using the same resource.
        btnDrawable.mutate().setColorFilter(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16)
            shared.setBackground(btnDrawable);
        else
            shared.setBackgroundDrawable(btnDrawable);
    }

    /**
     * Shows or hides the favorite box per config, then binds it to the loaded product through the
     * helper.
     */
    private void fillFavorite() {
        configFavorite();
        FavoriteCheckboxHelper.init(this, favorite, product);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavoriteManager.FavoriteEvent event) {
    }

    private void configFavorite() {
        if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasFavorite)) {
            favorite.setVisibility(View.VISIBLE);
        } else {
            favorite.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the price, seller, reference and EAN views for a SKU; it does not change
     * selectedSku.
     */
    public void selectSku(Sku sku) {
        setPrices(sku);
        updateSellerName(sku);
        updateRefCod(sku);
        updateEan(sku);
    }

    /**
     * Bound in onCreate; its label and tint depend on the product only, through
     * updateBuyButtonState.
     */
    private Button buyButton;

    /**
     * Three states: available gives buy; unavailable with hidden price gives a login prompt that
     * stays clickable; otherwise an unavailable label, grey and not clickable.
     */
    private void updateBuyButtonState() {
        if (product.isAvailable()) {
            buyButton.setText(R.string.label_buy);
            buyButton.setClickable(true);
            Drawable btnDrawable = buyButton.getBackground().mutate();
            btnDrawable.setColorFilter(StoreTheme.getInstance(this).getMibevelTheme().getBuyButtonColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
            buyButton.setBackground(btnDrawable);
        } else if (!product.isAvailable() && product.isPriceHidden()) {
            buyButton.setText(R.string.label_enter_to_view_price);
            buyButton.setClickable(true);
            Drawable btnDrawable = buyButton.getBackground().mutate();
            btnDrawable.setColorFilter(StoreTheme.getInstance(this).getMibevelTheme().getBuyButtonColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
            buyButton.setBackground(btnDrawable);
        } else {
            buyButton.setText(R.string.label_product_unavailable);
            buyButton.setClickable(false);
            Drawable btnDrawable = buyButton.getBackground().mutate();
            btnDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_IN);
            buyButton.setBackground(btnDrawable);
        }
    }

    /**
     * Shows the first seller's prices for a SKU; the SKU must have at least one seller.
     * Unavailable products show either the hidden-price text or the out-of-stock text.
     */
    public void setPrices(Sku sku) {
        if (product.available) {
            // A discount is shown only when price is below list price; for example, price 80 and
            // list price 100 give round((1 - 0.8) * 100) = 20 percent.
            if (sku.sellers.get(0).price != sku.sellers.get(0).listPrice && !(sku.sellers.get(0).price > sku.sellers.get(0).listPrice)) {
                discountLayout.setDiscount(Math.round((1 - sku.sellers.get(0).price / sku.sellers.get(0).listPrice) * 100));
                if (product.isPriceHidden()) {
                    price.setText(getResources().getString(R.string.price_hidden));
                } else {
                    price.setText(Methods.floatToStringCurrency(this, sku.sellers.get(0).price));
                }

                listPrice.setText(Methods.floatToStringCurrency(this, sku.sellers.get(0).listPrice));
                // The list price is struck through by adding the flag to the existing paint flags.
                listPrice.setPaintFlags(listPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                listPrice.setVisibility(View.VISIBLE);
            } else {
                if (product.available) {
                    if (product.isPriceHidden()) {
                        price.setText(getResources().getString(R.string.price_hidden));
                    } else {
                        price.setText(Methods.floatToStringCurrency(this, sku.sellers.get(0).price));
                    }
                    listPrice.setVisibility(View.GONE);
                } else if (product.isPriceHidden()) {
                    price.setText(getResources().getString(R.string.price_hidden));
                } else {
                    price.setText(R.string.error_product_out_of_stock);
                    listPrice.setVisibility(View.GONE);
                }
            }

            // Installments appear only when the best installment exists and splits into more than
            // one payment.
            if (sku.sellers.get(0).bestInstallment != null && sku.getSellers().get(0).bestInstallment.getCount() > 1) {
                // Language and country default to pt and BR when the region setting is empty.
                String reg1 = "pt";
                String reg2 = "BR";
                if (!TextUtils.isEmpty(StoreConfig.getInstance(this).getConfigurationString(ConfigurationEnum.region))) {
                    // The region setting is read as language at 0-2 and country at 3-5, as in
                    // "pt_BR"; a language alone gives no country.
                    reg1 = StoreConfig.getInstance(this).getConfigurationString(ConfigurationEnum.region).substring(0, 2);
                    reg2 = LocaleHelper.get(this).getCountry();
                }
                // The installment value is formatted as currency for the chosen language and
                // country.
                String installmentsValue = NumberFormat.getCurrencyInstance(new Locale(reg1, reg2)).format(sku.sellers.get(0).bestInstallment.getValue());
                // For Brazil, a space is put after each "$" so the symbol does not touch the
                // amount.
                if (TextUtils.equals(reg2, "BR") || TextUtils.equals(reg2, "br"))
                    installmentsValue = installmentsValue.replace("$", "$ ");

                // The installment text is built from the count and the formatted value.
                installments.setText(getString(R.string.label_installments_up_to, sku.sellers.get(0).bestInstallment.getCount(), installmentsValue));
                installments.setVisibility(View.VISIBLE);
            } else {
                installments.setVisibility(View.GONE);
            }

            if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasDiscountFlag)){
            }
        } else if (product.isPriceHidden()) {
            price.setText(getResources().getString(R.string.price_hidden));
            listPrice.setVisibility(View.GONE);
        } else {
            price.setText(R.string.error_product_out_of_stock);
            listPrice.setVisibility(View.GONE);
        }
    }

    // *** Interface of Selected Product *** //
    @Override
    public void onSelected(@NotNull Sku sku, int quantity) {
        // Quantity dialog callback: adds the chosen quantity of selectedSku to the cart.
        addProducts(quantity);
    }

    /**
     * A change at one level re-evaluates only the levels after it, with the unavailable-SKU flag
     * passed as false.
     */
    @Override
    public void updateSelection(int variationIndex) {
        updateAllVariations(variationIndex + 1, false);
    }

    /**
     * Shows the first seller's name when the store enables it and the SKU has sellers; otherwise
     * the whole row is hidden.
     */
    public void updateSellerName(Sku variantesSelect) {
        if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.showSellerName) && variantesSelect.getSellers() != null && variantesSelect.getSellers().size() != 0) {
            sellerNameContainer.setVisibility(View.VISIBLE);
            sellerName.setText(variantesSelect.getSellers().get(0).name);
        } else {
            sellerNameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the SKU's reference code when the store enables it; the view is hidden when no
     * reference has the key.
     */
    public void updateRefCod(Sku sku) {
        if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasReferenceId) && sku.getReferenceId() != null && sku.getReferenceId().size() != 0) {
            String cod = "";
            // Keys are matched ignoring case, and the last matching entry wins.
            for (ReferenceId reference : sku.getReferenceId()) {
                if (reference.getKey().equalsIgnoreCase("RefId")) {
                    cod = reference.getValue();
                }
            }
            if (TextUtils.isEmpty(cod)) {
                this.cod.setVisibility(View.GONE);
            } else {
                this.cod.setVisibility(View.VISIBLE);
                // A custom label from config replaces the default string, giving for example
                // "Code: 123" for the label "Code" and the code "123".
                String customspecificReferenceId = StoreConfig.getInstance(this).getConfigurationString(ConfigurationEnum.customProductReferenceIdText);
                if (TextUtils.isEmpty(customspecificReferenceId)) {
                    this.cod.setText(getString(R.string.cod_ref, cod));
                } else {
                    customspecificReferenceId = customspecificReferenceId + ": " + cod;
                    this.cod.setText(customspecificReferenceId);
                }
            }
        } else {
            this.cod.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the EAN line only when enabled in config and the SKU has a non-empty EAN.
     */
    public void updateEan(Sku sku) {
        if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasEan) && !TextUtils.isEmpty(sku.getEan())) {
            this.ean.setVisibility(View.VISIBLE);
            this.ean.setText(getString(R.string.ean, sku.getEan()));
        } else {
            this.ean.setVisibility(View.GONE);
        }
    }

    /**
     * Buys selectedSku, or scrolls to the first unchosen selector and shows an alert when no SKU
     * is selected.
     */
    public void buyProduct() {
        // A product without ordered variations has nothing to choose, so its first SKU is taken as
        // the selection.
        if (product.orderedVarations == null || product.orderedVarations.size() == 0) {
            this.selectedSku = product.getSkus().get(0);
        }
        if (this.selectedSku != null) {
            // With quantity selection enabled, any open dialog is dismissed first so that only one
            // is shown; its choice arrives in onSelected.
            if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasSelectQuantity)) {
                if (chooseDialog != null) {
                    chooseDialog.dismiss();
                }
                chooseDialog = new ChooseQuantitySkuDialog(this, this, product, ChooseQuantitySkuDialog.Type.CART, this.selectedSku);
                chooseDialog.show();
            } else {
                // Without the dialog, one unit is reported to the external APIs and added, and a
                // loading dialog covers the cart call.
                ExternalApis.getInstance().sendAddProductToCart(product, selectedSku, 1);
                ToolbarActivityHelper.showLoadingDialog(ProductActivity.this);
                addProducts(1);
            }
        } else {
            // Collapses the app bar and scrolls to the first shown selector with an empty
            // selection, then shows the choose-a-model alert.
            if (variations != null) {
                for (MibevelProductVariation variation : variations) {
                    if (variation != null && TextUtils.isEmpty(variation.getSelected())) {
                        appBarLayout.setExpanded(false);
                        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll);
                        scrollView.smoothScrollTo(0, ((View) variation).getTop());
                        break;
                    }
                }
            }

            // The alert has a single OK button that only dismisses it.
            MibevelAlertDialog alertDialog = new MibevelAlertDialog(this, 1);
            alertDialog.setTitle(R.string.title_oops);
            alertDialog.setMessage(R.string.label_choose_model);
            alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.create().show();
        }
    }

    /**
     * Sends one cart item for selectedSku, which must be set and have a sellers list; the reply
     * goes to addProductReturn.
     */
    public void addProducts(int quantity) {
        List<CartItem> cartItems = new ArrayList<>();
        CartItem cartItem = new CartItem();
        cartItem.setQuantity(quantity);
        cartItem.setCartId(cartManager.getCartId());
        cartItem.setSkuId(this.selectedSku.getId());
        // The first seller's id is used when present and not empty.
        if (this.selectedSku.getSellers().get(0) != null && !TextUtils.isEmpty(this.selectedSku.getSellers().get(0).id)) {
            cartItem.setSellerId(this.selectedSku.getSellers().get(0).id);
        } else {
            // Otherwise the seller id falls back to the literal "1".
            cartItem.setSellerId("1");
        }
        cartItem.setId(product.getId());
        cartItem.setUrl(selectedSku.getUrl());
        cartItems.add(cartItem);
        // The cart service takes a list, here always holding this single item.
        CartService.getInstance(this).addProduct(cartItems,
                addProductReturn);
    }

    /**
     * Cart reply: closes the quantity dialog, stores the cart session, saves the cart, notifies
     * listeners through EventBus and closes the product screen.
     */
    CartCallback.CartReturn addProductReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(@NonNull Cart cart) {
            if (chooseDialog != null) {
                chooseDialog.dismiss();
                chooseDialog = null;
            }

            // A session returned with the cart becomes the service session key.
            if (!TextUtils.isEmpty(cart.getSession())) {
                MibevelServiceConfig.getInstance().setSessionKey(cart.getSession());
                ClientData clientData = ClientUtil.getClient(getApplicationContext());
                // For a client without a token, the session is saved only if none is saved yet;
                // for a client with a token, the token is replaced by the cart session and the
                // client is saved.
                if (TextUtils.isEmpty(clientData.getToken())) {
                    if (TextUtils.isEmpty(ClientUtil.getSession(getApplicationContext())))
                        ClientUtil.setSession(getApplicationContext(), cart.getSession());
                } else {
                    clientData.setToken(cart.getSession());
                    ClientUtil.saveClient(getApplicationContext(), clientData);
                }
            }
            cartManager.saveCart(cart);
            // A screen opened with the "fromSearch" extra sends the event carrying this activity;
            // other screens send an empty event.
            if (getIntent().getBooleanExtra("fromSearch", false)) {
                EventBus.getDefault().post(new ProductEvent(ProductActivity.this));
            } else {
                EventBus.getDefault().post(new ProductEvent());
            }
            ToolbarActivityHelper.dissmissLoadingDialog(ProductActivity.this);
            finish();
        }

        @Override
        public void returnError(@NonNull final MibevelError error) {
            showErrorReturn(error);
        }
    };

    /**
     * The quantity dialog currently open for the cart, if any; it is cleared when the cart add
     * succeeds.
     */
    private ChooseQuantitySkuDialog chooseDialog = null;

    /**
     * The list controller decides through doIfCanAddProduct whether to run the callback; the
     * callback opens a shopping-list quantity dialog and passes the chosen SKU and quantity to
     * doAddProduct.
     */
    private void addToList() {
        CompatShoppingListController.getAddProductInterface(this).doIfCanAddProduct(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                final ChooseQuantitySkuDialog dialog = new ChooseQuantitySkuDialog(ProductActivity.this, null, product, ChooseQuantitySkuDialog.Type.SHOPPING_LIST);
                dialog.setListener(new ChooseQuantitySkuDialog.Listener() {
                    @Override
                    public void onSelected(@NotNull Sku sku, int quantity) {
                        dialog.dismiss();
                        CompatShoppingListController
                                .getAddProductInterface(ProductActivity.this)
                                .doAddProduct(ProductActivity.this, product, sku, quantity);
                    }
                });
                dialog.show();
                // The Java side of a Kotlin Function0 returning Unit; the callback returns null.
                return null;
            }
        });
    }

    /**
     * Registration here is paired with unregister in onStop, so events reach this screen only
     * while it is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dismisses the loading dialog, shows a message chosen by the error code, and always finishes
     * the activity.
     */
    private void showErrorReturn(MibevelError error) {
        dissmissLoadingDialog(ProductActivity.this);
        dissmissLoadingDialog(ProductActivity.this);
        switch (error.getCode()) {
            case -1:
                Toast.makeText(this, getString(R.string.error_message_unexpected), Toast.LENGTH_LONG).show();
                break;
            // Code -2 shows its own fixed text instead of a string resource.
            case -2:
                Toast.makeText(this, "Sem internet!", Toast.LENGTH_LONG).show();
                break;
            // Code 413 shows the server message, clears the stored session, then shows the message
            // again as a toast.
            case 413:
                if (!TextUtils.isEmpty(error.getMessage())) {
                    showToast(this, error);
                    Log.i("erro", "erro de sessao");
                }
                Methods.clearSession(getApplicationContext());
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case -3:
                Toast.makeText(this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
        }
        // Every error, whatever its code, closes the product screen.
        finish();
    }
}
