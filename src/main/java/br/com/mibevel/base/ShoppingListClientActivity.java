/*
 * Shows a signed-in client's shopping list in a two-column grid and lets the user pick products to
 * add to the cart. onCreate reads the list from a JSON intent extra and asks ShoppingListService
 * for its details. shoppingListReturn then fills the adapter, selects every product and refreshes
 * the footer. The adapter reports quantity changes, deletions and selection state back through the
 * ShoppingListListener methods. Quantity and delete requests reuse shoppingListReturn, so the
 * screen is always rebuilt from the server's reply. The buy button sends the selected items to
 * CartService, and addProductReturn stores the cart it gets back.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.adapter.ShoppingListAdapter;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.RedirectEvaluator;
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

import java.util.List;

public class ShoppingListClientActivity extends AppCompatActivity implements ShoppingListAdapter.ShoppingListListener {

    private Toolbar toolbar;
    private Button buyButton;
    private CheckBox checkAll;
    private TextView total;
    private TextView quantity;
    private RecyclerView recycler;
    private ShoppingListAdapter adapter;
    /**
     * Set only in onCreate from the intent extra; only its id is used afterwards, and
     * changeQuantity and deleteProduct rely on it being set.
     */
    private ShoppingList shoppingList;
    private CartManager cartManager;
    // Set when the check-all box is changed programmatically, so its listener skips one callback
    private boolean isCheckedListener = false;

    /**
     * Intent extra key; the value must be a ShoppingList serialized as a JSON string, since
     * onCreate parses it with Gson.
     */
    public static final String SHOPPING_LIST = "SHOPPING_LIST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_shoplist);

        createToolbar();

        recycler = (RecyclerView) findViewById(R.id.user_shoplist_recycler);
        checkAll = (CheckBox) findViewById(R.id.user_shoplist_check_all);
        total = (TextView) findViewById(R.id.user_shoplist_total);
        quantity = (TextView) findViewById(R.id.user_shoplist_quantity);
        buyButton = (Button) findViewById(R.id.user_shoplist_buy_button);

        total.setTextColor(StoreTheme.getInstance(this).getMibevelTheme().getPriceLabelColor().getFormattedColor());

        cartManager = new CartManager(this);

        recycler.setHasFixedSize(true);
        // Two columns stacked vertically; with fixed size set above, adapter content changes do
        // not resize the RecyclerView itself.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycler.setLayoutManager(staggeredGridLayoutManager);

        adapter = new ShoppingListAdapter(this, ShoppingListAdapter.ShoppingListEnum.Client);
        recycler.setAdapter(adapter);

        Gson gson = new Gson();

        if (getIntent() != null) {
            // The loading dialog opened here is closed by shoppingListReturn on both success and
            // error.
            Methods.showLoadingDialog(this);
            // Only the id of this parsed list is sent on; the products shown come from the detail
            // response, not from the extra.
            shoppingList = gson.fromJson(getIntent().getStringExtra(SHOPPING_LIST), ShoppingList.class);
            GenericParameters genericParameters = new GenericParameters();
            genericParameters.setId(shoppingList.getId());
            genericParameters.setClientToken(ClientUtil.getClient(ShoppingListClientActivity.this).getToken());
            ShoppingListService.getInstance(ShoppingListClientActivity.this).getClientShoppingListDetail(genericParameters, shoppingListReturn);
        }

        buyButton.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getBuyButtonColor().getFormattedColor());

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBuy();
            }
        });

        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // allSelecteds raises this flag before it changes the box in code, so that one
                // callback is swallowed and the adapter's own selection is not overwritten by
                // selectAllProducts.
                if(isCheckedListener) {
                    isCheckedListener = false;
                    return;
                }
                adapter.selectAllProducts(b);
                updateFooter();
            }
        });

    }

    private void createToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

    }

    /**
     * Colours the toolbar again every time the window regains focus, for example after a dialog or
     * another screen closes, before passing the event on.
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        if(hasFocus) {
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    public void clickBuy() {
        // Both a null and an empty selection stop here with a toast, so no request is sent and no
        // loading dialog is opened.
        if(adapter.getSelectedCartItens() == null || adapter.getSelectedCartItens().size() == 0) {
            Toast.makeText(this, "Selecione algum produto para adicionar ao carrinho.", Toast.LENGTH_LONG).show();
            return;
        }
        Methods.showLoadingDialog(this);
        CartService.getInstance(this).addProduct(adapter.getSelectedCartItens(), addProductReturn);
    }

    /**
     * Shared by the first load, changeQuantity and deleteProduct. Each of those opens the loading
     * dialog, and both branches here close it. Codes -3, -2 and -1 map to fixed messages. Any
     * other code shows the server message only when it is not empty.
     */
    ShoppingListCallback.ShoppingListReturn shoppingListReturn = new ShoppingListCallback.ShoppingListReturn() {
        @Override
        public void returnSuccess(ShoppingList shoppingList) {
            Methods.dismissLoadingDialog();
            updateScreen(shoppingList);
        }

        @Override
        public void returnError(MibevelError error) {
            Methods.dismissLoadingDialog();

            switch (error.getCode()){
                case -3:
                    Toast.makeText(ShoppingListClientActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_LONG).show();
                    break;

                case -2:
                    Toast.makeText(ShoppingListClientActivity.this, "Sem internet!", Toast.LENGTH_LONG).show();
                    break;

                case -1:
                    Toast.makeText(ShoppingListClientActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_LONG).show();
                    break;

                default:
                    if(!TextUtils.isEmpty(error.getMessage()))
                        Toast.makeText(ShoppingListClientActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Replaces all products and then selects every one again, so after each quantity change or
     * deletion any earlier deselection is lost.
     */
    private void updateScreen(ShoppingList shopping) {
        adapter.setProducts(shopping.getProducts());
        adapter.selectAllProducts(true);
        updateFooter();
    }

    private void updateFooter() {
        // The plural form is chosen by the total item count, and the text is formatted with the
        // selected count and then the total. For example, 2 selected out of 5 uses the form for 5
        // with the arguments 2 and 5.
        quantity.setText(getResources().getQuantityString(R.plurals.quantity_of_number_products_selecteds, adapter.getItemCount(), adapter.getSelectedCartItens().size(), adapter.getItemCount()));
        total.setText(Methods.floatToStringCurrency(ShoppingListClientActivity.this, adapter.totalOfProducts()));
    }

    /**
     * Handles the reply to clickBuy and closes the dialog it opened. A null cart ends here without
     * a toast or a save.
     */
    CartCallback.CartReturn addProductReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(Cart cart) {
            Methods.dismissLoadingDialog();
            if (cart == null)
                return;

            // Saved before any message is checked, so the local cart matches the server's reply
            // even when a warning is shown.
            cartManager.saveCart(cart);

            // A first message with text is shown in place of the usual confirmation, and in that
            // case no redirect happens.
            if (cart.getMessages() != null && cart.getMessages().size() > 0 && cart.getMessages().get(0).getMessage() != null) {
                Toast.makeText(ShoppingListClientActivity.this, cart.getMessages().get(0).getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ShoppingListClientActivity.this, R.string.message_products_added_cart, Toast.LENGTH_SHORT).show();
                RedirectEvaluator.evaluate(ShoppingListClientActivity.this, new Redirect(Redirect.RedirectType.Cart));
            }
        }

        @Override
        public void returnError(MibevelError error) {
            Methods.dismissLoadingDialog();

            switch (error.getCode()){
                case -3:
                    Toast.makeText(ShoppingListClientActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;

                case -2:
                    Toast.makeText(ShoppingListClientActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;

                case -1:
                    Toast.makeText(ShoppingListClientActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    // Unlike shoppingListReturn, unmatched codes show the message without an
                    // emptiness check.
                    Toast.makeText(ShoppingListClientActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void changeQuantity(List<Product> product) {
        Methods.showLoadingDialog(this);
        GenericParameters genericParameters = new GenericParameters();
        genericParameters.setId(shoppingList.getId());
        genericParameters.setClientToken(ClientUtil.getClient(ShoppingListClientActivity.this).getToken());
        genericParameters.setProducts(product);
        ShoppingListService.getInstance(ShoppingListClientActivity.this).updateProductShoppingList(genericParameters, shoppingListReturn);
    }

    @Override
    public void deleteProduct(List<Product> product) {
        Methods.showLoadingDialog(this);
        GenericParameters genericParameters = new GenericParameters();
        genericParameters.setId(shoppingList.getId());
        genericParameters.setClientToken(ClientUtil.getClient(ShoppingListClientActivity.this).getToken());
        genericParameters.setProducts(product);
        ShoppingListService.getInstance(ShoppingListClientActivity.this).removeProductShoppingList(genericParameters, shoppingListReturn);
    }

    @Override
    public void allSelecteds(boolean enable) {
        // The flag is raised only when the state will really change. setChecked with the current
        // value fires no listener, so a raised flag would then linger and swallow the user's next
        // tap on the box.
        if(enable != checkAll.isChecked()) {
            isCheckedListener = true;
        }
        checkAll.setChecked(enable);
        // Same footer text as updateFooter, refreshed here because the adapter's selection has
        // changed.
        quantity.setText(getResources().getQuantityString(R.plurals.quantity_of_number_products_selecteds, adapter.getItemCount(), adapter.getSelectedCartItens().size(), adapter.getItemCount()));
        total.setText(Methods.floatToStringCurrency(ShoppingListClientActivity.this, adapter.totalOfProducts()));
    }


}
