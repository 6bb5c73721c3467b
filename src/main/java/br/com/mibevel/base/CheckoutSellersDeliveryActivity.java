/*
 * Lets the user pick one freight option for a single seller's cart items, plus a delivery date and
 * time window when that option offers windows, then submits the choice and closes. The seller's
 * FreightBySeller arrives as JSON in the launching intent. ContainerDeliveryFieldsHelper renders
 * the options and reports picks back through onFreightSelect and onDeliveryWindowSelect, which
 * record them on that same object. next validates the recorded choice, sends one request entry per
 * cart item, and on success saves the returned cart through CartManager before finishing. Screen
 * tracking is opened in onResume and closed in onPause.
 */
package br.com.mibevel.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.ContainerDeliveryFieldsHelper;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.DeliveryWindow;
import br.com.mibevel.provider.model.Freight;
import br.com.mibevel.provider.model.FreightBySeller;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.MultiFreightRequest;
import br.com.mibevel.provider.model.MultiFreightRequestItem;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class CheckoutSellersDeliveryActivity extends ToolbarActivityHelper implements ContainerDeliveryFieldsHelper.Listener {
    /**
     * Optional title extra; when it is absent, a default string resource is used as the title.
     */
    public final static String KEY_TITLE = "Scr3eNtit1e";
    /**
     * Required extra holding a JSON-serialized FreightBySeller; if it is missing, or parses to
     * null, the activity finishes at once.
     */
    public final static String KEY_MULTI_FREIGHT = "MultiFreight";
    public final static String KEY_ALL_FREIGHTS = "AllFreights";

    /**
     * Deserialized seller data that also holds the user's current freight and window choice, which
     * next reads.
     */
    private FreightBySeller multiFreight;
    private ScrollView scroll;
    private ContainerDeliveryFieldsHelper helper;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_checkout_sellers_delivery);
        setDisplayHomeAsUpEnabled(true);

        scroll = findViewById(R.id.scroll);

        helper = new ContainerDeliveryFieldsHelper(this, findViewById(R.id.container_delivery_fields), this);

        // Return right after finish so that nothing below runs without a multiFreight.
        if (getIntent() == null || !getIntent().hasExtra(KEY_MULTI_FREIGHT)) {
            finish();
            return;
        }

        // Gson yields null for a null or empty JSON string, hence the null check that follows.
        multiFreight = new Gson().fromJson(getIntent().getStringExtra(KEY_MULTI_FREIGHT), FreightBySeller.class);

        if (multiFreight == null) {
            finish();
            return;

        }

        if (!getIntent().hasExtra(KEY_TITLE)) {
            setTitle(R.string.label_resume_delivery_type);
        } else {
            setTitle(getIntent().getStringExtra(KEY_TITLE));
        }

        // From here the helper builds the option views and calls the Listener methods below as the
        // user chooses.
        helper.setMultiFreightBySeller(multiFreight);

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened on every resume and closed in onPause, so the two calls stay paired.
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_checkout_freight_for_seller));
    }

    @Override
    protected void onPause() {
        ExternalApis.getInstance().close(this);
        super.onPause();
    }

    @Override
    public void onFreightSelect(Freight freight) {

        // The model is updated first and then the helper's views, so the UI reflects the same
        // selection that next validates.
        multiFreight.setSelectedFreight(freight);

        helper.setSelectedFreight(freight);
    }

    @Override
    public void onDeliveryWindowSelect(DeliveryWindow deliveryWindow) {

        // The window is stored on the currently selected Freight object, so each freight keeps its
        // own window choice.
        multiFreight.getSelectedFreight().setSelectedDeliveryWindows(deliveryWindow);
    }

    private void next() {
        // First gate: with no freight chosen, a dialog is shown and no request is sent.
        if (multiFreight.getSelectedFreight() == null) {
            MibevelAlertDialog builder = new MibevelAlertDialog(CheckoutSellersDeliveryActivity.this, 1);
            builder.setTitle(R.string.title_oops);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setMessage(R.string.error_address_checkout_next_button_delivery_windows);
            builder.create().show();
            return;
        }

        // Second gate, applied only when the freight offers at least one window: it fails if no
        // window is recorded on the model or the helper reports no time picked. A freight with a
        // null or empty window list goes straight to the request.
        if (multiFreight.getSelectedFreight().getAvailableDeliveryWindows() != null && multiFreight.getSelectedFreight().getAvailableDeliveryWindows().size() != 0 && (multiFreight.getSelectedFreight().getSelectedDeliveryWindows() == null || !helper.isTimeSelected()) ) {
            MibevelAlertDialog builder = new MibevelAlertDialog(CheckoutSellersDeliveryActivity.this, 1);
            builder.setTitle(R.string.title_oops);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The message and scroll target follow the user's progress: a date picked without a
            // time points at the time view; otherwise it points at the date view.
            if (helper.isDateSelected()) {
                builder.setMessage(R.string.error_address_checkout_next_button_delivery_windows_time);
                helper.scrollToTimeView(scroll);
            } else {
                builder.setMessage(R.string.error_address_checkout_next_button_delivery_windows_date);
                helper.scrollToDateView(scroll);
            }
            builder.create().show();
            return;
        }

        MultiFreightRequest request = new MultiFreightRequest();

        request.setCartId(multiFreight.getSelectedFreight().getCartId());

        request.setFreights(new ArrayList<MultiFreightRequestItem>());

        // Every item of this seller gets the same freight id and window. For example, three items
        // give three entries that differ only in SKU id.
        for (CartItem cartItem : multiFreight.getCartItems()) {
            request.addFreight(new MultiFreightRequestItem(cartItem.getSkuId(),
                    multiFreight.getSelectedFreight().getId(),
                    multiFreight.getSelectedFreight().getSelectedDeliveryWindows()));
        }

        // Both callbacks dismiss this dialog before doing anything else.
        showLoadingDialog();
        CartService.getInstance(this).addMultiFreight(request, new CartCallback.CartReturn() {
            @Override
            public void returnSuccess(@NotNull Cart cart) {
                dismissLoadingDialog();
                // The server's cart is persisted before the screen closes.
                new CartManager(CheckoutSellersDeliveryActivity.this).saveCart(cart);
                finish();
            }

            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                dismissLoadingDialog();
                // Positive error codes go through showToast; zero or negative codes get a short
                // toast whose text is resolved by MibevelErrorMessage.
                if (mibevelError.getCode() > 0) {
                    showToast(mibevelError);
                } else {
                    Toast.makeText(CheckoutSellersDeliveryActivity.this, MibevelErrorMessage.getMessage(CheckoutSellersDeliveryActivity.this, mibevelError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
