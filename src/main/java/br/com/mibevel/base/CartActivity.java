/*
 * Shows the cart held by CartManager as a one-column list with a price footer, and fetches it
 * again from CartService every time the screen resumes. The adapter calls back through
 * CartListener for quantity changes, deletions, coupons, employee codes, freight and offerings.
 * Each call shows a loading dialog and sends a request, and most successful replies go through
 * setReturnCart, which saves the cart, redraws it, stores its session and switches to the
 * empty-cart view when no items remain. A long press starts a selection mode that replaces the
 * toolbar menu with a delete menu. Payment goes to checkout only for a non-empty, logged-in cart
 * with a client token; otherwise it opens login with request code 78 and reloads the cart when
 * login succeeds.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.mibevel.base.adapter.CartAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.interfaces.RecyclerClickListener;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.base.widget.MibevelCartPricesFooter;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.Coupon;
import br.com.mibevel.provider.model.Employee;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Offering;

import com.google.gson.Gson;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CartActivity extends ToolbarActivityHelper implements CartAdapter.CartListener {
    /**
     * Request codes used to tell the offering and gift results apart in onActivityResult.
     */
    public static final int REQUEST_OFFERING = 878;
    public static final int REQUEST_GIFT = 879;
    /**
     * True while rows are selected for deletion. It changes how clicks and the home button behave,
     * and the adapter reads it through getActionMode.
     */
    private boolean actionMode = false;
    private LinearLayout cartFooterInformation;
    private RecyclerView recyclerView;
    private MibevelCartPricesFooter footer;
    private CartAdapter adapter;
    /**
     * The last cart known to the screen. It is reloaded from CartManager in onResume and replaced
     * when a fetched cart has items, and the payment button checks its isLogged flag.
     */
    private Cart cart;
    private String cartId;
    private Activity activity;
    private Button btn_continue_shopping;
    public Button paymentButton;
    private Context context;
    private ClientData clientData;
    private CartManager cartManager;
    private MibevelToastNotification toast;
    private int openModulesListActivity = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that views inflated by this activity get its
        // font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        createToolbar();
        context = this;
        cartManager = new CartManager(context);
        clientData = ClientUtil.getClient(context);
        toast = MibevelToastNotification.getInstance(this);
        activity = this;
        // cartId and cart are read here and read again in onResume, which always runs after
        // onCreate.
        cartId = cartManager.getCartId();
        cart = cartManager.getCart();
        paymentButton = (Button) findViewById(R.id.go_to_paymenyt_button);
        footer = (MibevelCartPricesFooter) findViewById(R.id.cart_footer);
        btn_continue_shopping = (Button) findViewById(R.id.btn_continue_shopping);
        recyclerView = (RecyclerView) findViewById(R.id.cart_recycler);
        recyclerView.setHasFixedSize(true);

        // A staggered grid with a single vertical span lays the rows out as a plain vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        cartFooterInformation = (LinearLayout) findViewById(R.id.cart_footer_information);

        // The adapter comes from a protected factory method, so a subclass can supply its own
        // CartAdapter.
        adapter = createCartAdapter();
        recyclerView.setAdapter(adapter);
        btn_continue_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the counter is 4 or more, ModulesListActivity is opened before this screen
                // closes. In every case the cart screen finishes.
                if(openModulesListActivity >= 4) {
                    Intent intent = new Intent(CartActivity.this, ModulesListActivity.class);
                    CartActivity.this.startActivity(intent);
                }
                CartActivity.this.finish();
            }
        });
        paymentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The client is read again on each click, because logging in from this screen may
                // have changed the stored token.
                clientData = ClientUtil.getClient(CartActivity.this);
                // All three conditions must hold to reach checkout: at least one item, a non-empty
                // token and a cart marked as logged. Failing any one of them opens login for
                // result 78.
                if (cartManager.getCount() > 0 && !TextUtils.isEmpty(clientData.getToken()) && cart.isLogged()) {
                    Intent intent = new Intent(CartActivity.this, CheckoutActivity.class);
                    startActivity(intent);
                } else {
                    Intent openLoginActivity = new Intent(CartActivity.this, LoginActivity.class);
                    startActivityForResult(openLoginActivity, 78);
                }
            }
        });

        implementRecyclerViewClickListeners();
    }

    protected CartAdapter createCartAdapter() {
        return new CartAdapter(this);
    }

    /**
     * Fetches the cart with an empty Cart object, without setting the stored id, unlike the
     * post-login fetch in onActivityResult. The reply is handled by getCartReturn.
     */
    private void init() {
        showLoadingDialog(this);
        Cart cart = new Cart();
        CartService.getInstance(this).getCart(cart, getCartReturn);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The loading dialog is dismissed for every result, including cancelled ones. Only
        // RESULT_OK replies are acted on below.
        dissmissLoadingDialog(this);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_OFFERING) {
                // After an offering is chosen, the cart is reloaded from CartManager, saved back
                // and redrawn. The gift branch below only redraws it.
                Cart cart = cartManager.getCart();
                if (cart != null) {
                    cartManager.saveCart(cart);
                    createScreen(cart);
                }
            } else if (requestCode == 78) {
                //Login ou cadastro realizados com sucesso
                showLoadingDialog(activity);
                Cart cart = new Cart();
                // The fetch after login carries the stored cart id when there is one, so the
                // server can return that same cart for the new session.
                if (cartId != null) {
                    cart.setId(cartId);
                }
                CartService.getInstance(this).getCart(cart, getCartReturn);
            } else if (requestCode == REQUEST_GIFT) {
                Cart cart = cartManager.getCart();
                if (cart != null) {
                    createScreen(cart);
                }
            }
        }
    }

    /**
     * Handles every full cart fetch. A cart with items makes the list and footer visible, hides
     * the empty view and restores the cart menu if the empty view was showing. It then keeps the
     * cart and logs the client out locally when the server reports no session.
     */
    CartCallback.CartReturn getCartReturn = new CartCallback.CartReturn() {

        @Override
        public void returnSuccess(Cart valueObject) {
            if (valueObject != null) {
                if (valueObject.getItems() != null && valueObject.getItems().size() > 0) {

                    recyclerView.setVisibility(View.VISIBLE);
                    cartFooterInformation.setVisibility(View.VISIBLE);
                    View emptyView = findViewById(R.id.empty_cart);
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                        getToolbar().getMenu().clear();
                        getToolbar().inflateMenu(R.menu.menu_cart);
                    }

                    cart = valueObject;

                    if (!valueObject.isLogged()) {
                        //cliente estava sem sessão, entao o logout e feito
                        ClientUtil.logoutClient(context);
                    }
                }
                dissmissLoadingDialog(CartActivity.this);
                // Runs for every non-null cart, including one with no items, where setReturnCart
                // switches the screen to the empty view.
                setReturnCart(valueObject);
            }

            dissmissLoadingDialog(CartActivity.this);
        }

        @Override
        public void returnError(MibevelError error) {
            dissmissLoadingDialog(CartActivity.this);
            showError(error);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // An empty cart keeps its toolbar clear, whether its answer came before or after the menu.
        if (findViewById(R.id.empty_cart).getVisibility() != View.VISIBLE) {
            getMenuInflater().inflate(R.menu.menu_cart, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the custom toast is showing, a menu tap only cancels the toast and consumes the
        // selection.
        if (toast.isShow()) {
            toast.cancel();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Outside selection mode, home closes the screen. Inside it, home only leaves
            // selection mode.
            if (!actionMode) {
                finish();
                return true;
            } else {
                finishActionmode();
                return true;
            }
        }
        if (item.getItemId() == R.id.menu_delete_item) {
            createDialogDeleteItens();
        }

        if (item.getItemId() == R.id.clear_cart_item) {
            createDialogClearCart();
        }
        // The delete and clear actions open their dialogs and still fall through to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Gives the same cart to the price footer and to the adapter, so totals and rows always match.
     */
    private void createScreen(Cart cartResult) {
        footer.setCart(cartResult);
        adapter.setItem(cartResult);
    }

    /**
     * Drops every selected row, resets the title and puts the cart menu back in place of the
     * delete menu.
     */
    private void finishActionmode() {
        adapter.clearDeleteItens();
        actionMode = false;
        setTitle(getResources().getString(R.string.action_settings));
        getToolbar().getMenu().clear();
        getToolbar().inflateMenu(R.menu.menu_cart);
    }

    private void createToolbar() {
        setTitle(getResources().getString(R.string.action_settings));
        setDisplayHomeAsUpEnabled(true);
    }

    private void implementRecyclerViewClickListeners() {
        recyclerView.addOnItemTouchListener(new br.com.mibevel.base.utils.RecyclerTouchListener(this, recyclerView, new RecyclerClickListener() {

            @Override
            public void onClick(View view, final int position) {
                // A short tap only toggles a row while selection mode is on. A long press below
                // can start the mode.
                if (actionMode) {
                    onListItemSelect(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                onListItemSelect(position);
            }
        }));
    }

    private void onListItemSelect(int position) {
        // Positions at or past getItemCount()-1 are ignored, so the last row never becomes
        // selectable. For example, with 4 rows only positions 0 to 2 can be selected.
        if (position >= (adapter.getItemCount() - 1)) {
            return;
        }
        adapter.selectedCartItem(position);

        boolean hasContent = adapter.getDeleteItens().size() > 0;
        // If the toggle left nothing selected, selection mode ends instead of showing a count of
        // zero.
        if (!hasContent && actionMode) {
            finishActionmode();
            return;
        }
        // The title shows the selection count through a plurals resource, such as a count of 2
        // after two rows are picked.
        setTitle(getResources().getQuantityString(R.plurals.quantity_select_delete_cart_item, adapter.getDeleteItens().size(), adapter.getDeleteItens().size()));

        // Only the first selection swaps in the delete menu, recolours the bar and sets
        // actionMode. notifyDataSetChanged then redraws every row in its selection state.
        if (!actionMode) {
            getToolbar().getMenu().clear();
            getToolbar().inflateMenu(R.menu.menu_delete);
            updateColor();
            actionMode = true;
            adapter.notifyDataSetChanged();
        }
    }

    private void createDialogClearCart() {
        MibevelAlertDialog builder = new MibevelAlertDialog(this, 0);
        builder.setTitle(R.string.label_warning);
        builder.setMessage(R.string.text_dialog_cart_clear_cart);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing deletes every item of the list.
                ExternalApis.getInstance().sendCleanCart();
                showLoadingDialog(activity);
                // Clearing reuses the delete path with the adapter's full item list, so the reply
                // is handled by deleteProductsReturn, the same as a partial delete.
                deleteCartItem(adapter.getCartItems());
            }
        });
        builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Do nothing...
            }
        });
        builder.create().show();
    }

    private void createDialogDeleteItens() {
        MibevelAlertDialog builder = new MibevelAlertDialog(this, 0);
        builder.setTitle(R.string.title_dialog_cart_delete_itens);
        builder.setMessage(R.string.text_dialog_cart_delete_itens);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reports how many rows are being removed, then deletes exactly the selected
                // items.
                ExternalApis.getInstance().sendRemoveProductsFromCart(adapter.getDeleteItens().size());
                showLoadingDialog(activity);
                deleteCartItem(adapter.getDeleteItens());
            }
        });
        builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Do nothing...
            }
        });
        builder.create().show();
    }

    ////////////////////////////////
    //Adapter implementation
    ////////////////////////////////
    @Override
    public void updateCartItem(List<CartItem> cartItems) {
        showLoadingDialog(activity);
        // The quantity update reply goes to genericCartReturn, which applies the cart and
        // dismisses the dialog.
        CartService.getInstance(this).updateProduct(cartItems, genericCartReturn);
    }

    @Override
    public void deleteCartItem(List<CartItem> cartItems) {
        showLoadingDialog(activity);
        // deleteProductsReturn ends selection mode once the server replies. On an error, selection
        // mode stays active.
        CartService.getInstance(this).deleteProducts(cartItems, deleteProductsReturn);
    }

    /**
     * Success delegates to the public deleteProductsReturn method. Errors go to showError, which
     * also dismisses the dialog.
     */
    CartCallback.CartReturn deleteProductsReturn = new CartCallback.CartReturn() {

        @Override
        public void returnSuccess(@NotNull Cart valueObject) {
            deleteProductsReturn(valueObject);
        }

        @Override
        public void returnError(@NotNull MibevelError error) {
            showError(error);
        }
    };

    @Override
    public void applyCoupon(String coupon) {
        ExternalApis.getInstance().sendAddCoupon(coupon);
        showLoadingDialog(CartActivity.this);
        Coupon couponObject = new Coupon();
        // Applying a coupon sends both the cart id and the code, while removeCoupon below sends
        // only the code.
        couponObject.setCartId(cartId);
        couponObject.setCode(coupon);
        CartService.getInstance(this).addCoupon(couponObject, genericCartReturn);
    }

    @Override
    public void removeCoupon(String coupon) {
        ExternalApis.getInstance().sendAddCoupon(coupon);
        showLoadingDialog(CartActivity.this);
        Coupon couponObject = new Coupon();
        couponObject.setCode(coupon);
        CartService.getInstance(this).removeCoupon(couponObject, genericCartReturn);
    }

    @Override
    public void addEmployee(String idEmployee) {
        showLoadingDialog(activity);
        Employee employee = new Employee();
        employee.setCode(idEmployee);
        employee.setCartId(cartId);

        CartService.getInstance(this).addEmployee(employee, new CartCallback.CartReturn() {

            @Override
            public void returnSuccess(@NotNull Cart valueObject) {
                dissmissLoadingDialog(activity);
                if(valueObject != null){
                    // The first cart message is toasted only when it has text. The cart is then
                    // applied like any other reply.
                    if(valueObject.getMessages() != null && valueObject.getMessages().size() > 0 && !TextUtils.isEmpty(valueObject.getMessages().get(0).getMessage())){
                        Toast.makeText(CartActivity.this, valueObject.getMessages().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    setReturnCart(valueObject);
                }
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                showError(error);
            }
        });
    }

    @Override
    public void removeEmployee(Employee id) {
        showLoadingDialog(activity);
        CartService.getInstance(this).removeEmployee(id, new CartCallback.CartReturn() {

            @Override
            public void returnSuccess(@NotNull Cart valueObject) {
                Methods.dismissLoadingDialog();
                if(valueObject != null){
                    setReturnCart(valueObject);
                }
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                showError(error);
            }
        });
    }

    @Override
    public void calculateFreight(String zipCode) {
        ExternalApis.getInstance().sendCalculateFreightInCheckout(zipCode);
        showLoadingDialog(this);
        // The keyboard is hidden using the continue-shopping button's window, which closes the zip
        // code field's keyboard.
        Methods.hideKeyboard(this, btn_continue_shopping);

        ClientAddress clientAddress = new ClientAddress();
        // The freight request reads the cart id fresh from CartManager rather than from the cartId
        // field.
        clientAddress.setCartId(cartManager.getCartId());
        clientAddress.setPostalCode(zipCode);
        CartService.getInstance(this).addAddress(clientAddress, genericCartReturn);
    }

    @Override
    public void clickGift() {
        Intent sacola = new Intent(CartActivity.this, GiftActivity.class);
        // A RESULT_OK from the gift screen redraws the cart that CartManager then holds.
        startActivityForResult(sacola, REQUEST_GIFT);
    }

    @Override
    public boolean getActionMode() {
        return actionMode;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cart and its id are reloaded on every resume, and init fetches the cart again. This
        // refreshes the screen after login, checkout or any child screen.
        cart = cartManager.getCart();
        cartId = cartManager.getCartId();
        init();
    }

    @Override
    public void startOffering(CartItem cartItem){
        Intent intent = new Intent(this, OfferingActivity.class);
        // The item is passed to OfferingActivity as Gson JSON, and its result comes back under
        // REQUEST_OFFERING.
        String json = new Gson().toJson(cartItem);
        intent.putExtra(OfferingActivity.OFFERINGS, json);
        this.startActivityForResult(intent, REQUEST_OFFERING);
    }

    @Override
    public void addOffering(Offering offering, int position) {
        showLoadingDialog(activity);
        offering.setCartId(cartManager.getCartId());
        // The row position from the adapter is stored on the offering together with the current
        // cart id.
        offering.setPosition(position);
        CartService.getInstance(this).addOffering(offering, genericCartReturn);
    }

    @Override
    public void removeOffering(CartItem cartItem, int offeringId) {
        showLoadingDialog(activity);
        Offering offering = new Offering();
        // The offeringId argument is sent as the position, and the item's SKU id is sent as the
        // offering id.
        offering.setPosition(offeringId);
        offering.setCartId(cartManager.getCartId());
        offering.setOfferingId(cartItem.getSkuId());
        CartService.getInstance(this).removeOffering(offering, genericCartReturn);
    }

    public void deleteProductsReturn(Cart cart) {
        // Selection mode always ends first, even for a null cart. A cart that is present is
        // applied, and the dialog is dismissed last.
        finishActionmode();
        if (cart != null) {
            setReturnCart(cart);
        }
        dissmissLoadingDialog(activity);
    }

    /**
     * Saves the cart, then redraws the footer and rows. The session is stored only when the cart
     * carries a non-empty one. A missing or empty item list switches to the empty view, and
     * consumeCartMessages runs last.
     */
    private void setReturnCart(Cart cart) {
        cartManager.saveCart(cart);
        createScreen(cart);
        if (cart != null && !TextUtils.isEmpty(cart.getSession())) {
            ClientUtil.setSession(context, cart.getSession());
        }
        if (cart.getItems() == null || cart.getItems().size() <= 0) {
            emptyCart();
        }
        consumeCartMessages();
    }

    /**
     * Shared reply handler for updates, coupons, freight and offerings. It is protected so that
     * subclasses can pass it to their own requests.
     */
    protected CartCallback.CartReturn genericCartReturn = new CartCallback.CartReturn() {

        @Override
        public void returnSuccess(@NotNull Cart valueObject) {
            setReturnCart(valueObject);
            dissmissLoadingDialog(activity);
        }

        @Override
        public void returnError(@NotNull MibevelError error) {
            showError(error);
        }
    };

    /**
     * Clears the toolbar menu, shows the empty-cart layout and hides the list and footer.
     * onCreateOptionsMenu and getCartReturn check this layout's visibility to decide which menu to
     * show.
     */
    public void emptyCart() {
        getToolbar().getMenu().clear();

        RelativeLayout temAlgumaCoisaNoCarrinho = (RelativeLayout) findViewById(R.id.empty_cart);
        temAlgumaCoisaNoCarrinho.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        cartFooterInformation.setVisibility(View.GONE);
    }

    private void showError(MibevelError error) {
        // The dialog is dismissed before the code is examined, so every error path leaves no
        // spinner behind.
        dissmissLoadingDialog(activity);
        switch (error.getCode()) {
            case -3:
                Toast.makeText(this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                break;
            case -2:
                // Code -2 closes the screen and then shows the retry message.
                finish();
                Toast.makeText(this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                break;
            case 413:
                // session is no longer valid
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                    Log.i("erro", "erro de sessao");
                }
                // A 413 always clears the stored session, whether or not a message was toasted.
                Methods.clearSession(getApplicationContext());
                break;
            default:
                // Any other code is shown in the custom toast only when it has a message, so an
                // error with an empty message shows nothing.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    toast.setMessage(error);
                    toast.show();
                }
                break;
        }
    }


}
