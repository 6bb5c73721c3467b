/*
 * Shows the offerings for one cart item and either adds the chosen offering to the cart or removes
 * the item's current bundle. The cart item arrives as JSON in the intent and is shared by the
 * adapter and saveOfferingClick. Both service requests report to the same cartReturn callback. On
 * success it saves the returned cart, shows any messages and closes with RESULT_OK. On error it
 * shows a toast and leaves the screen open. The toolbar and button are tinted from the store
 * theme, and screen analytics are opened on resume and closed on pause.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import br.com.mibevel.base.adapter.OfferingAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Offering;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import com.google.gson.Gson;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OfferingActivity extends AppCompatActivity {

    private static final String LOG_TAG = "OfferingActivity";
    /**
     * Intent extra key under which the caller must put the cart item as JSON; onCreate reads it
     * with Gson.
     */
    public static String OFFERINGS = "offerings";
    private RecyclerView recyclerView;
    private OfferingAdapter adapter;
    private Toolbar toolbar;
    private MibevelToastNotification toast;
    private CartManager cartManager;
    private Button saveOfferingButton;
    /**
     * Deserialized in onCreate and handed to the adapter; saveOfferingClick reads its bundles to
     * build a removal request.
     */
    private CartItem cartItem;

    /**
     * Shared by both the add and the remove request, so each path ends here and dismisses the
     * loading dialog shown at the end of saveOfferingClick.
     */
    CartCallback.CartReturn cartReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(Cart _cart) {
            Methods.dismissLoadingDialog();

            // A null cart leaves the activity open without setting any result.
            if (_cart == null)
                return;

            // The cart is saved locally before finishing, so the calling screen can read the
            // updated cart.
            cartManager.saveCart(_cart);

            // Messages are shown only when the list is non-empty and its first entry has text.
            if (_cart.getMessages() != null && _cart.getMessages().size() > 0 && _cart.getMessages().get(0).getMessage() != null) {
                toast.setMessages(_cart.getMessages());
                toast.show();
            }

            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void returnError(MibevelError _error) {
            Methods.dismissLoadingDialog();

            // The three negative codes get fixed texts. Any other code uses the server's message
            // in the custom toast, and shows nothing when that message is empty. The screen stays
            // open either way, so the user can retry.
            switch (_error.getCode()) {
                case -1:
                    Toast.makeText(OfferingActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(OfferingActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    Toast.makeText(OfferingActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                default:

                    if (!TextUtils.isEmpty(_error.getMessage())) {
                        toast.setMessage(_error);
                        toast.show();
                    }

                    break;
            }

        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply custom fonts to every view inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offering);
        // Created before any user interaction, because the callbacks, the toolbar click and the
        // options handler all use it.
        toast = MibevelToastNotification.getInstance(this);

        createToolbar();

        cartManager = new CartManager(this);

        recyclerView = findViewById(R.id.oferring_recycler);
        recyclerView.setHasFixedSize(true);

        // A span count of 1 with HORIZONTAL orientation gives a single row that scrolls sideways.
        GridLayoutManager llm = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);

        saveOfferingButton = findViewById(R.id.save_offering_button);

        // Wrapping makes the background tintable through DrawableCompat on every API level.
        Drawable drawable = DrawableCompat.wrap(saveOfferingButton.getBackground());

        DrawableCompat.setTint(drawable, StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            saveOfferingButton.setBackground(drawable);
        else
            saveOfferingButton.setBackgroundDrawable(drawable);

        saveOfferingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOfferingClick();
            }
        });

        Gson gson = new Gson();

        // The adapter is created only here, and saveOfferingClick relies on it to get the
        // selection.
        if (getIntent() != null) {
            cartItem = gson.fromJson(getIntent().getStringExtra(OFFERINGS), CartItem.class);
            adapter = new OfferingAdapter(this, cartItem);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics are initialized on every resume and closed in onPause, so the two calls must
        // stay paired.
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_offering));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (toast.isShow())
            toast.cancel();

        int itemId = item.getItemId();

        // Up navigation closes without calling setResult, so the caller receives the default
        // RESULT_CANCELED.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void createToolbar() {
        toolbar = findViewById(R.id.toolbar);

        ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(OfferingActivity.this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);

        setSupportActionBar(toolbar);

        setTitle(getResources().getString(R.string.label_offering));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Tapping anywhere on the toolbar dismisses a visible custom toast.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toast.isShow())
                    toast.cancel();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Applies the same theme tint as createToolbar again each time the window regains focus.
        if (hasFocus)
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(OfferingActivity.this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);

        super.onWindowFocusChanged(hasFocus);
    }

    private void saveOfferingClick() {
        Offering offering = adapter.getSelectedOffering();

        // The offering with id "none" (case ignored) means the user wants no offering, so the
        // existing bundle is removed instead of something being added.
        if (offering.getOfferingId().equalsIgnoreCase("none")) {

            // With no bundle there is nothing to remove, so the screen closes with no request, no
            // dialog and no result.
            if (cartItem.getBundles() == null || cartItem.getBundles().size() == 0) {
                finish();
                return;
            }

            // The removal targets the first bundle. For example, if bundles holds one item with
            // SKU S, the request carries offering id S and the local cart id.
            CartItem ci = cartItem.getBundles().get(0);

            offering = new Offering();

            offering.setCartId(cartManager.getCartId());
            offering.setOfferingId(ci.getSkuId());

            CartService.getInstance(this).removeOffering(offering, cartReturn);
        } else {
            // The analytics event is sent before the request, whether or not the add succeeds.
            ExternalApis.getInstance().sendInsertExtendedWarranty(offering.getName());

            // An offering without a cart id gets the local cart's id.
            if (TextUtils.isEmpty(offering.getCartId()))
                offering.setCartId(cartManager.getCartId());

            CartService.getInstance(this).addOffering(offering, cartReturn);
        }

        // Shown after the request is issued; it is dismissed in either cartReturn branch.
        Methods.showLoadingDialog(this);
    }
}
