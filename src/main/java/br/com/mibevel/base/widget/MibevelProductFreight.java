/*
 * Postal-code freight estimator for a product page. The user types a masked postal code; when the
 * mask fills up or the keyboard's Done action fires, calculateFreight strips hyphens, checks the
 * length against the store's configured postal-code length, builds a FreightSimulation and sends
 * it through CartService, and freightsReturn then fills the RecyclerView or shows a message.
 * canUpdateFreight is the shared guard: it is cleared when a request starts and set again when the
 * callback returns or validation fails, so the triggers ignore input while a request is pending.
 * Non-text views in the inflated tree hide the keyboard on touch.
 */
package br.com.mibevel.base.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.FreightListAdapter;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.wrapper.SkuWrapper;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.Freight;
import br.com.mibevel.provider.model.FreightSimulation;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Seller;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.utils.ui.helper.Mask;

import java.util.ArrayList;
import java.util.List;

public class MibevelProductFreight extends LinearLayout {
    MibevelEditText cep;
    TextView freightLabel;
    TextView freightPrice;

    RecyclerView rvFreightList;
    View view;
    Context context;
    CartManager cartManager;
    Product product;
    Activity activity;
    private boolean canUpdateFreight = false;


    public MibevelProductFreight(Activity activity, Context context, CartManager cartManager, Product product, boolean hideBottomSeparator) {
        super(context);
        this.context = context;
        this.cartManager = cartManager;
        this.product = product;
        this.activity = activity;
        init(hideBottomSeparator);
    }

    CartCallback.FreightsReturn freightsReturn = new CartCallback.FreightsReturn() {
        @Override
        public void returnSuccess(@NonNull List<? extends Freight> freights) {

            // An empty result is reported with the same message as a postal code of the wrong
            // length.
            if (freights.size() > 0) {

                // A new layout manager and adapter are created for each result; the adapter was
                // set to null when the request was sent.
                rvFreightList.setLayoutManager(new LinearLayoutManager(activity));
                rvFreightList.setAdapter(new FreightListAdapter(context, freights));
                // Clearing focus fires the focus listener set in init, which hides the keyboard.
                cep.setSuccess(true);
                cep.clearFocus();
            } else {
                showInvalidPostalCode();
            }

            ToolbarActivityHelper.dissmissLoadingDialog(activity);
            canUpdateFreight = true;
        }

        @Override
        public void returnError(@NonNull MibevelError e) {
            Methods.dismissLoadingDialog();
            canUpdateFreight = true;

            // A 400 carrying a message shows the server's own text verbatim; any other error is
            // mapped to a generic text by MibevelErrorMessage.
            if (e.getHttpCode() == 400 && !TextUtils.isEmpty(e.getMessage())) {
                showInvalidMessage(e.getMessage());
            } else {
                Toast.makeText(context, MibevelErrorMessage.getMessage(context, e), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void init(boolean hideBottomSeparator) {
        view = inflate(context, R.layout.widget_product_freight, this);
        cep = view.findViewById(R.id.widget_product_freight_cep);
        rvFreightList = view.findViewById(R.id.freightList);

        if (hideBottomSeparator) {
            view.findViewById(R.id.product_separator).setVisibility(GONE);
        } else {
            view.findViewById(R.id.product_separator).setVisibility(VISIBLE);
        }

        setupUI(view);

        String mask = getResources().getString(R.string.mask_zip_code);

        // Mask.insert reformats the field as the user types; the callback runs when the text
        // reaches the mask's full size, so a lookup starts without pressing Done.
        TextWatcher maskTw = Mask.insert(mask, cep, new Mask.Callback() {
            @Override
            public void onTextReachMaxSize() {
                if (canUpdateFreight) {
                    calculateFreight(cep.getText().toString().replaceAll("-", ""));
                }
            }
        });

        cep.addTextChangedListener(maskTw);
        cep.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && canUpdateFreight) {
                    calculateFreight(v.getText().toString().replaceAll("-", ""));
                }

                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs.
                return false;
            }
        });

        int postalCodeLenght = StoreConfig.getInstance(context).getConfigurationInteger(ConfigurationEnum.postalCodeLenght);

        // A missing or non-positive configured length falls back to 8 digits.
        if (postalCodeLenght <= 0) {
            postalCodeLenght = 8;
        }

        // The character limit must also fit the hyphen that calculateFreight later strips: 8
        // digits give a 9-character limit, while other configured lengths are used unchanged.
        if (postalCodeLenght == 8) {
            postalCodeLenght++;
        }

        if (postalCodeLenght > 0) {
            cep.setFilters(new InputFilter[] {new InputFilter.LengthFilter(postalCodeLenght)});
        }

        cep.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Methods.hideKeyboard(context, getRootView());
                }
            }
        });

        // Only from here on may text changes or Done start a lookup.
        canUpdateFreight = true;
    }

    /**
     * Walks the view tree depth-first; each non-EditText view gets a touch listener that hides the
     * keyboard and returns false, so the touch still reaches the view's normal handling, while
     * text fields are left alone so tapping them keeps the keyboard open.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Methods.hideKeyboard(context, v);
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * Expects digits only; both callers remove hyphens before calling.
     */
    private void calculateFreight(String postalCodeWithoutMask) {
        // Cleared first so the mask callback and Done action ignore input until the service
        // answers or the length check below fails.
        canUpdateFreight = false;

        int postalCodeLenght = StoreConfig.getInstance(context).getConfigurationInteger(ConfigurationEnum.postalCodeLenght);

        if (postalCodeLenght <= 0) {
            postalCodeLenght = 8;
        }

        // The digit count must equal the configured length exactly; 7 digits with the default 8
        // are rejected and the guard is restored at once.
        if (postalCodeWithoutMask.length() != postalCodeLenght) {
            canUpdateFreight = true;
            showInvalidPostalCode();
            return;
        }

        Methods.hideKeyboard(context, cep);

        FreightSimulation freightSimulation = new FreightSimulation();

        ClientAddress clientAddress = new ClientAddress();
        clientAddress.setCartId(cartManager.getCartId());
        clientAddress.setPostalCode(postalCodeWithoutMask);

        freightSimulation.setCep(postalCodeWithoutMask);

        List<CartItem> items = new ArrayList<>();

        for (SkuWrapper sku : cartManager.getSkus()) {
            CartItem item = new CartItem();
            item.setCartId(cartManager.getCartId());
            item.setId(sku.getProduct().getId());
            item.setSkuId(sku.getSku().getId());

            // Picks the first seller whose stock covers the cart quantity; if none does,
            // setSellerId is never called for this item.
            for (Seller seller : sku.getSku().getSellers()) {
                if (seller.quantity >= sku.getQuantity()) {
                    item.setSellerId(seller.id);
                    break;
                }
            }

            item.setQuantity(sku.getQuantity());
            items.add(item);
        }

        // Adds one unit of the first sku that has a seller with stock
        for (Sku sku : product.getSkus()) {
            boolean found = false;
            // Skus without a seller list are skipped; the first seller with positive stock ends
            // both loops through found.
            if (sku.getSellers() == null)
                continue;
            for (Seller seller : sku.getSellers()) {
                if (seller.quantity > 0) {
                    found = true;
                    CartItem item = new CartItem();
                    item.setCartId(cartManager.getCartId());
                    item.setId(product.getId());
                    item.setSkuId(sku.getId());
                    item.setSellerId(seller.id);
                    item.setQuantity(1);
                    items.add(item);
                    break;
                }
            }

            if (found) {
                break;
            }
        }

        // Only the sku id of the first item reaches the simulation: the first cart sku when the
        // cart has any, otherwise the product sku chosen above. Example: an empty cart and skus A
        // (no stock) and B (one seller, stock 3) give one item for B, so B's id is sent; with no
        // cart skus and no stocked sku the product id stays unset.
        if (!items.isEmpty()) {
            freightSimulation.setProductId(items.get(0).getSkuId());
        }

        CartService.getInstance(context).simulateFreight(freightSimulation, freightsReturn);
        // Previous results are cleared right after the request is sent, so stale options do not
        // stay visible while the answer is awaited.
        rvFreightList.setAdapter(null);

    }

    private void showInvalidPostalCode() {
        showInvalidMessage(context.getResources().getString(R.string.please_type_valid_postal_code));
    }

    private void showInvalidMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
