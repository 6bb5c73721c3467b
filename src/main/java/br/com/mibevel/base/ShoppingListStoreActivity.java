/*
 * Shows a read-only, ready-made shopping list: the list arrives as JSON in the launching intent,
 * its full detail is then fetched by id, and its products fill a two-column grid where each can be
 * selected. A footer shows how many products are selected and their total, and the buy button
 * sends the selected items to the cart. The options menu can copy the selected products into a new
 * list of the user's own. A collapsing app bar switches the toolbar between a gradient look and
 * the theme colors, and the shared isExpanded flag drives both the instant and the animated
 * versions of that switch. A one-shot flag keeps the select-all checkbox and the adapter's
 * selection callback from triggering each other.
 */
package br.com.mibevel.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.adapter.ShoppingListAdapter;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.GenericParameters;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.shoppinglistpresenter.ShoppingListCallback;
import br.com.mibevel.shoppinglistpresenter.ShoppingListService;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Acts as the adapter's listener, so selection changes in the grid come back through allSelecteds,
 * changeQuantity and deleteProduct.
 */
public class ShoppingListStoreActivity extends AppCompatActivity implements ShoppingListAdapter.ShoppingListListener {

    /**
     * Intent extra key whose value must be a ShoppingList serialized with Gson; onCreate reads it
     * and needs at least the id, name and image.
     */
    public static final String SHOPPING_LIST = "SHOPPING_LIST";

    private Toolbar toolbar;
    private ImageView listImage;
    private RecyclerView recycler;

    private CheckBox checkAll;
    private TextView total;
    private TextView quantity;
    private TextView description;
    private Button buyButton;

    private ShoppingList shoppingList;
    private CartManager cartManager;
    private ShoppingListAdapter adapter;

    /**
     * True while the app bar has scrolled less than the 80dp threshold. The offset listener flips
     * it, and colorizeToolbar and fadeToolbar read it to choose the gradient look or the theme
     * colors.
     */
    private boolean isExpanded = true;
    /**
     * One-shot guard: allSelecteds sets it just before changing the checkbox from code, and the
     * checkbox listener clears it and returns so the adapter's selection is not overwritten.
     */
    private boolean isCheckedListener = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_shopping_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs while isExpanded is still true, so the toolbar starts with the gradient background
        // and white icons.
        colorizeToolbar();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        cartManager = new CartManager(this);
        listImage = (ImageView) findViewById(R.id.store_shopping_list_image);
        recycler = (RecyclerView) findViewById(R.id.store_shopping_list_recycler);
        checkAll = (CheckBox) findViewById(R.id.store_shoplist_check_all);
        total = (TextView) findViewById(R.id.store_shoplist_total);
        quantity = (TextView) findViewById(R.id.store_shoplist_quantity);
        description = (TextView) findViewById(R.id.store_shoplist_description);
        buyButton = (Button) findViewById(R.id.store_shoplist_buy_button);
        total.setTextColor(StoreTheme.getInstance(this).getMibevelTheme().getPriceLabelColor().getFormattedColor());

        recycler.setHasFixedSize(true);
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycler.setLayoutManager(mLayoutManager);
        adapter = new ShoppingListAdapter(this, ShoppingListAdapter.ShoppingListEnum.Store);
        recycler.setAdapter(adapter);

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The title stays out of the collapsing layout, so the toolbar title set from the list
        // name is the one shown.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
        collapsingToolbar.setTitleEnabled(false);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.store_shopping_list_app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // The 80dp threshold is converted to pixels once, when the listener is built; for
            // example, at density 2.0 it is 160px.
            int sizeImageAppBar = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                    getResources().getDisplayMetrics());

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The app bar reports 0 when fully expanded and negative values as it collapses,
                // so negating gives the scrolled distance. With offset -200 and a 160px threshold,
                // 200 >= 160, so the toolbar turns collapsed. Each branch runs only when the state
                // actually changes, so fadeToolbar runs once per crossing and not on every scroll
                // step.
                offset = offset * -1;

                if (offset >= sizeImageAppBar && isExpanded) {
                    isExpanded = false;
                    fadeToolbar();
                } else if (offset < sizeImageAppBar && !isExpanded) {
                    isExpanded = true;
                    fadeToolbar();
                }
            }
        });


        Gson gson = new Gson();
        if (getIntent() != null) {
            // The loading dialog opened here is dismissed by whichever method of
            // getStoreShoppingListDetailReturn answers.
            Methods.showLoadingDialog(this);
            // Only the intent copy is used for the title and image until the detail request
            // returns. The request sends the list id together with the client's token.
            shoppingList = gson.fromJson(getIntent().getStringExtra(SHOPPING_LIST), ShoppingList.class);
            GenericParameters gp = new GenericParameters();
            gp.setId(shoppingList.getId());
            gp.setClientToken(ClientUtil.getClient(this).getToken());
            ShoppingListService.getInstance(this).getStoreShoppingListDetail(gp, getStoreShoppingListDetailReturn);

            setTitle(shoppingList.getName());

            // Without an image URL, the placeholder is centered rather than cropped.
            if (!TextUtils.isEmpty(shoppingList.getImage())) {
                listImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(this)
                        .load(shoppingList.getImage())
                        .placeholder(R.drawable.place_lista_pronta)
                        .into(listImage);
            } else {
                listImage.setScaleType(ImageView.ScaleType.CENTER);
                listImage.setImageDrawable(getResources().getDrawable(R.drawable.place_lista_pronta));
            }
        }

        buyButton.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getBuyButtonColor().getFormattedColor());
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBuy();
            }
        });

        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Swallows exactly one callback caused by allSelecteds and leaves the adapter
                // untouched.
                if (ShoppingListStoreActivity.this.isCheckedListener) {
                    ShoppingListStoreActivity.this.isCheckedListener = false;
                    return;
                }

                // A user tap selects or clears every product, then the footer is recomputed from
                // the adapter.
                ShoppingListStoreActivity.this.adapter.selectAllProducts(isChecked);
                updateFooter();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_to_list, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        // With no client or an empty token the menu is emptied, so the add-to-list item is shown
        // only to a client with a token.
        if (ClientUtil.getClient(this) == null || TextUtils.isEmpty(ClientUtil.getClient(this).getToken())) {
            menu.clear();
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.menu_add_to_list_item) {
            addToList();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation first. On confirm it creates a new list that has this list's name and
     * the products currently selected in the adapter, and the answer goes to
     * createShoppingListReturn.
     */
    private void addToList() {

        MibevelAlertDialog mibevelAlertDialog = new MibevelAlertDialog(this, 0);
        mibevelAlertDialog.setTitle(R.string.title_dialog_add_to_list);
        mibevelAlertDialog.setMessage(R.string.text_dialog_add_to_list);

        mibevelAlertDialog.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (ClientUtil.getClient(ShoppingListStoreActivity.this) == null || !TextUtils.isEmpty(ClientUtil.getClient(ShoppingListStoreActivity.this).getToken())) {

                    Methods.showLoadingDialog(ShoppingListStoreActivity.this);
                    GenericParameters gp = new GenericParameters();
                    gp.setName(shoppingList.getName());
                    gp.setProducts(adapter.getSelectedProducts());
                    gp.setClientToken(ClientUtil.getClient(ShoppingListStoreActivity.this).getToken());
                    ShoppingListService.getInstance(ShoppingListStoreActivity.this).createShoppingList(gp, createShoppingListReturn);

                } else {
                    Toast.makeText(ShoppingListStoreActivity.this, "É preciso estar logado para incorporar uma lista pronta às suas listas", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Cancel only closes the dialog.
        mibevelAlertDialog.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // NADA
            }
        });
        mibevelAlertDialog.create().show();
    }


    /**
     * Applies the look for the current isExpanded with no animation. onCreate and every window
     * focus gain use it.
     */
    private void colorizeToolbar() {
        if (isExpanded) {
            toolbar.setBackgroundResource(R.drawable.background_gradient);
            ToolbarColorizeHelper.colorizeToolbar(toolbar, getResources().getColor(R.color.whiteColor), this);
        } else {
            toolbar.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarColor().getFormattedColor());
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }
    }

    /**
     * Called right after isExpanded flips, so it animates toward the new state. On re-expanding,
     * the toolbar fades out and only gets the gradient and white icons once the animation ends. On
     * collapsing, the theme colors are set at once and the toolbar then fades in, with the colors
     * applied again at the start and end of the animation.
     */
    private void fadeToolbar() {
        Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        Animation animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        if (isExpanded) {

            toolbar.startAnimation(animFadeOut);
            animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // NADA
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toolbar.setBackgroundResource(R.drawable.background_gradient);
                    ToolbarColorizeHelper.colorizeToolbar(toolbar, getResources().getColor(R.color.whiteColor), ShoppingListStoreActivity.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // NADA
                }
            });

        } else {
            toolbar.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarColor().getFormattedColor());
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), ShoppingListStoreActivity.this);
            toolbar.startAnimation(animFadeIn);
            animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(ShoppingListStoreActivity.this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), ShoppingListStoreActivity.this);

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toolbar.setBackgroundColor(StoreTheme.getInstance(ShoppingListStoreActivity.this).getMibevelTheme().getNavigationBarColor().getFormattedColor());
                    ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(ShoppingListStoreActivity.this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), ShoppingListStoreActivity.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // NADA
                }
            });
        }

    }

    /**
     * On success, the fetched list replaces the adapter's products, its image is reloaded if it
     * has one, and the description box is shown and sized to fit its text.
     */
    ShoppingListCallback.ShoppingListReturn getStoreShoppingListDetailReturn = new ShoppingListCallback.ShoppingListReturn() {
        @Override
        public void returnSuccess(ShoppingList shoppingList) {
            Methods.dismissLoadingDialog();
            updateScreen(shoppingList);

            if (!TextUtils.isEmpty(shoppingList.getImage())) {
                listImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(ShoppingListStoreActivity.this)
                        .load(shoppingList.getImage())
                        .placeholder(R.drawable.place_lista_pronta)
                        .into(listImage);
            }

            if (!TextUtils.isEmpty(shoppingList.getDescription())) {

                description.setVisibility(View.VISIBLE);
                description.setText(shoppingList.getDescription());

                ViewGroup.LayoutParams paramsDescription = description.getLayoutParams();

                // The box height is the measured text height plus a 30dp margin. For example, text
                // measured at 120px at density 2.0 gives 120 + 60 = 180px.
                int sizeViewExtraSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                        getResources().getDisplayMetrics());

                int textHeight = Methods.getTextViewHeight(ShoppingListStoreActivity.this, shoppingList.getDescription(), description
                        .getTextSize());

                paramsDescription.height = textHeight + sizeViewExtraSpace;
                description.setLayoutParams(paramsDescription);
            }
        }

        @Override
        public void returnError(MibevelError mibevelError) {
            Methods.dismissLoadingDialog();
            // Codes -1, -3 and -2 each show a fixed message. Any other code shows the server's
            // message, and shows nothing when that message is empty.
            switch (mibevelError.getCode()) {
                case -1:
                    Toast.makeText(ShoppingListStoreActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_LONG).show();
                    break;
                case -3:
                    Toast.makeText(ShoppingListStoreActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    Toast.makeText(ShoppingListStoreActivity.this, "Sem internet!", Toast.LENGTH_LONG).show();
                    break;
                default:
                    if (!TextUtils.isEmpty(mibevelError.getMessage())) {
                        Toast.makeText(ShoppingListStoreActivity.this, mibevelError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * Only reports the outcome. The products shown on this screen and their selection stay as they
     * were.
     */
    ShoppingListCallback.ShoppingListReturn createShoppingListReturn = new ShoppingListCallback.ShoppingListReturn() {
        @Override
        public void returnSuccess(ShoppingList list) {
            Methods.dismissLoadingDialog();
            Toast.makeText(ShoppingListStoreActivity.this, "Lista " + list.getName() + " criada!", Toast.LENGTH_LONG).show();
        }

        @Override
        public void returnError(MibevelError mibevelError) {
            Methods.dismissLoadingDialog();
            switch (mibevelError.getCode()) {
                case -1:
                    Toast.makeText(ShoppingListStoreActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_LONG).show();
                    break;
                case -3:
                    Toast.makeText(ShoppingListStoreActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    Toast.makeText(ShoppingListStoreActivity.this, "Sem internet!", Toast.LENGTH_LONG).show();
                    break;
                default:
                    if (!TextUtils.isEmpty(mibevelError.getMessage())) {
                        Toast.makeText(ShoppingListStoreActivity.this, mibevelError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * Every product starts selected, so the footer first reads all of N selected with the full
     * total.
     */
    private void updateScreen(ShoppingList shoppingList) {
        adapter.setProducts(shoppingList.getProducts());
        adapter.selectAllProducts(true);
        updateFooter();
    }

    private void updateFooter() {
        // The plural form follows the total item count, and the text gets the selected count and
        // the total count, for example 3 and 5. The total is the adapter's sum, formatted as
        // currency.
        quantity.setText(getResources().getQuantityString(R.plurals.quantity_of_number_products_selecteds, adapter.getItemCount(), adapter.getSelectedCartItens().size(), adapter.getItemCount()));
        total.setText(Methods.floatToStringCurrency(this, adapter.totalOfProducts()));
    }

    public void clickBuy() {
        // Stops when nothing is selected. Otherwise the loading dialog stays open until
        // addProductReturn answers.
        if (adapter.getSelectedCartItens() == null || adapter.getSelectedCartItens().size() == 0) {
            Toast.makeText(this, "Selecione algum produto para adicionar ao carrinho.",
                    Toast.LENGTH_LONG).show();
        } else {
            Methods.showLoadingDialog(this);
            CartService.getInstance(this).addProduct(adapter.getSelectedCartItens(), addProductReturn);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // Repaints the toolbar for the current isExpanded every time the window regains focus.
        if (hasFocus) {
            colorizeToolbar();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * A null cart only closes the dialog. Otherwise the cart is saved through cartManager. If the
     * cart's first message has text, that text is shown and the screen stays; otherwise a success
     * toast is shown and RedirectEvaluator runs with Redirect(5).
     */
    CartCallback.CartReturn addProductReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(Cart cart) {
            Methods.dismissLoadingDialog();
            if (cart == null) return;
            ShoppingListStoreActivity.this.cartManager.saveCart(cart);
            if (cart.getMessages() != null && cart.getMessages().size() > 0 && cart.getMessages().get(0).getMessage() != null) {
                Toast.makeText(ShoppingListStoreActivity.this, cart.getMessages().get(0).getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ShoppingListStoreActivity.this, R.string.message_products_added_cart, Toast.LENGTH_SHORT).show();
                RedirectEvaluator.evaluate(ShoppingListStoreActivity.this, new Redirect(Redirect.RedirectType.Cart));
            }
        }

        @Override
        public void returnError(MibevelError mibevelError) {
            Methods.dismissLoadingDialog();
            // Same code mapping as the list callbacks, but with short toasts.
            switch (mibevelError.getCode()) {
                case -1:
                    Toast.makeText(ShoppingListStoreActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    Toast.makeText(ShoppingListStoreActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(ShoppingListStoreActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(ShoppingListStoreActivity.this, mibevelError.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Called by the adapter when the selection changes. The guard flag is set only when the
     * checkbox value will really change, because setChecked with the same value fires no listener;
     * this way the flag is always used by exactly one callback. The footer text is then rebuilt
     * the same way updateFooter does it.
     */
    @Override
    public void allSelecteds(boolean selected) {

        if (selected != checkAll.isChecked()) {
            isCheckedListener = true;
        }

        checkAll.setChecked(selected);

        quantity.setText(getResources().getQuantityString(R.plurals.quantity_of_number_products_selecteds, adapter.getItemCount(), adapter.getSelectedCartItens().size(), adapter.getItemCount()));
        total.setText(Methods.floatToStringCurrency(this, adapter.totalOfProducts()));

    }

    /**
     * Quantities cannot be changed in a ready-made list, so this does nothing.
     */
    @Override
    public void changeQuantity(List<Product> products) {
        // NAO FAZ NADA (LISTA PRONTA)
    }

    /**
     * Products cannot be removed from a ready-made list, so this does nothing.
     */
    @Override
    public void deleteProduct(List<Product> products) {
        // NAO FAZ NADA (LISTA PRONTA)
    }
}
