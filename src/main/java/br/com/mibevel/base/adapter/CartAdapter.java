/*
 * Shows a cart in a RecyclerView as one row per non-gift item, followed by a single footer row
 * with gift card, coupon, gift, freight and employee controls. setItem stores the Cart, copies its
 * non-gift items into cartItems and refreshes the list; getItemCount and getItemViewType then
 * place the footer at index cartItems.size(). Each user action is passed to the CartListener,
 * which must be the Context given to the constructor. Quantity changes are collected in
 * updateItems and sent as one batch by a Handler-posted Runnable 500 ms after the last tap.
 * StoreConfig switches decide which footer sections appear, and the listener's action-mode flag
 * disables row and footer controls.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.dialog.GiftCardDescriptionDialog;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Employee;
import br.com.mibevel.provider.model.Offering;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.helper.Mask;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String CREATE_INSTANCE = "CartAdapterCreateInstance";

    /**
     * Receives every user action from rows and footer. It is set in the constructor by casting the
     * Context, so the Context must implement CartListener or construction throws a
     * ClassCastException.
     */
    protected CartListener listener;

    private Context context;
    /**
     * Non-gift items of the current cart, in display order. A row's adapter position is its index
     * here, and the footer sits just past the last index.
     */
    protected List<CartItem> cartItems;
    /**
     * Items whose quantity changed since the last flush, with at most one entry per CartItem
     * position. The debounced runnable hands this list to the listener and then replaces it with a
     * new empty list.
     */
    protected List<CartItem> updateItems;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder. FOOTER marks
     * the last row and OTHER marks every item row.
     */
    protected static final int OTHER = 1;
    protected static final int FOOTER = 0;


    /**
     * Together these debounce quantity updates. Each tap on plus or minus cancels the pending
     * runnable and posts it again 500 ms later, so only the last tap in a burst triggers
     * updateCartItem.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Whole cart from the last setItem call. The footer reads coupon, gifts, employee, id and edit
     * permission from it, and getItemCount returns 0 while it is null.
     */
    private Cart cart;

    /**
     * Adapter-wide flag, not per footer. Once it is set, later footer binds skip adding the
     * zip-code mask watcher, so the mask is attached at most once per adapter.
     */
    private boolean postalCodeTextWatchInitied = false;

    /**
     * Caches the views of one cart item row. offeringLayoutHeight keeps the height from the
     * inflated layout params so configureOffering can restore it after collapsing the offering
     * area to zero.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        private ImageView image;
        private RelativeLayout loading;
        private ImageView delete;
        private ImageView moreQuantity;
        private ImageView lessQuantity;
        private TextView name;
        private TextView listPrice;
        public TextView price;
        private TextView quantity;
        private LinearLayout offeringLayout;
        private TextView offeringTitle;
        private TextView measurement;
        private TextView measurementPrice;
        private TextView offeringDescription;
        private RelativeLayout selectedLayout;
        private int offeringLayoutHeight;

        public Holder(View view) {

            super(view);
            image = (ImageView) view.findViewById(R.id.adapter_cart_product_image);
            loading = (RelativeLayout) view.findViewById(R.id.adapter_cart_product_image_loading);
            delete = (ImageView) view.findViewById(R.id.adapter_cart_product_delete_button);
            moreQuantity = (ImageView) view.findViewById(R.id.adapter_cart_product_more_quantity);
            lessQuantity = (ImageView) view.findViewById(R.id.adapter_cart_product_less_quantity);
            name = (TextView) view.findViewById(R.id.adapter_cart_product_name);
            listPrice = (TextView) view.findViewById(R.id.adapter_cart_product_list_price);
            price = (TextView) view.findViewById(R.id.adapter_cart_product_price);
            quantity = (TextView) view.findViewById(R.id.adapter_cart_product_quantity);
            offeringLayout = (LinearLayout) view.findViewById(R.id.adapter_cart_product_offering_layout);
            offeringTitle = (TextView) view.findViewById(R.id.adapter_cart_product_offering_title);
            measurement = (TextView) view.findViewById(R.id.adapter_cart_measurement);
            measurementPrice = (TextView) view.findViewById(R.id.adapter_cart_product_price_per_unity);
            offeringDescription = (TextView) view.findViewById(R.id.adapter_cart_product_offering_description);
            selectedLayout = (RelativeLayout) view.findViewById(R.id.adapter_cart_product_selected);
            // Read here, before any bind changes it, because configureOffering later sets the
            // height to 0 for items without an offering and needs this value to expand the area
            // again.
            offeringLayoutHeight = offeringLayout.getLayoutParams().height;
        }
    }

    /**
     * Caches the views of the single footer row. canUpdateFreight gates freight requests from the
     * zip-code mask callback. couponWatcher and employeeWatcher keep the installed TextWatchers,
     * so each rebind can remove the old one before adding a new one.
     */
    static public class Footer extends RecyclerView.ViewHolder {

        private boolean canUpdateFreight = true;

        private LinearLayout giftLayout;
        private TextView giftDescription;

        private MibevelEditText cep;
        private LinearLayout freightLayout;
        private TextView freightLabel;
        private TextView freightPrice;
        private MibevelEditText coupon;
        private LinearLayout removeCouponContainer;
        private LinearLayout removeEmployeeContainer;
        protected LinearLayout couponLayout;
        private LinearLayout addEmployeeLayout;
        private TextView couponLabel;
        private MibevelEditText addEmployee;
        private TextInputLayout employeeFormContainer;
        private LinearLayout employeeCompleteContainer;
        private TextView employeeName;
        private TextView addEmployeeLabel;
        private ImageButton employeeDelete;
        private View giftCardButton;
        private TextWatcher couponWatcher;
        private TextWatcher employeeWatcher;

        public Footer(View view) {

            super(view);
            giftLayout = (LinearLayout) view.findViewById(R.id.adapter_cart_footer_gift_layout);
            giftDescription = (TextView) view.findViewById(R.id.adapter_cart_footer_gift_description);
            cep = (MibevelEditText) view.findViewById(R.id.adapter_cart_footer_cep);
            freightLayout = (LinearLayout) view.findViewById(R.id.adapter_cart_footer_freight_layout);
            freightLabel = (TextView) view.findViewById(R.id.adapter_cart_footer_freight_label);
            employeeName = (TextView) view.findViewById(R.id.adapter_cart_footer_add_employee_name);
            freightPrice = (TextView) view.findViewById(R.id.adapter_cart_footer_freight_price);
            coupon = (MibevelEditText) view.findViewById(R.id.adapter_cart_footer_coupon);
            addEmployee = (MibevelEditText) view.findViewById(R.id.adapter_cart_footer_add_employee);
            couponLayout = (LinearLayout) view.findViewById(R.id.adapter_cart_footer_coupon_layout);
            addEmployeeLayout = (LinearLayout) view.findViewById(R.id.adapter_cart_footer_add_employee_layout);
            removeCouponContainer = (LinearLayout) view.findViewById(R.id.adapter_payment_footer_remove_coupon_button);
            removeEmployeeContainer = (LinearLayout) view.findViewById(R.id.adapter_payment_footer_remove_employee_button);
            couponLabel = (TextView) view.findViewById(R.id.adapter_cart_footer_coupon_label);
            addEmployeeLabel = (TextView) view.findViewById(R.id.adapter_cart_footer_add_employee_label);
            employeeCompleteContainer = (LinearLayout) view.findViewById(R.id.adapter_cart_footer_add_employee_complete_container);
            employeeFormContainer = (TextInputLayout) view.findViewById(R.id.adapter_cart_footer_add_employee_form_container);
            giftCardButton = view.findViewById(R.id.adapter_cart_footer_gift_card_layout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType returns only FOOTER or OTHER; any other value ends in the
        // RuntimeException below.
        if (viewType == FOOTER) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.adapter_cart_footer, parent, false);
            Footer footer = new Footer(view);
            return footer;
        }

        if (viewType == OTHER) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.adapter_cart, parent, false);
            Holder holder = new Holder(view);
            return holder;
        }

        throw new RuntimeException("Could not inflate layout");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, final int position) {

        // Dispatches on the holder's class rather than on position. Item rows use position as an
        // index into cartItems, while the footer needs no position.
        if (view instanceof Holder) {
            showHolder((Holder) view, position);
        } else if (view instanceof Footer) {
            showFooter((Footer) view);
        }
    }

    protected void showHolder(final Holder holder, int position) {

        // position is always below cartItems.size() here, because the index equal to the size is
        // the footer.
        final CartItem cartItem = cartItems.get(position);

        // se for gift, esconde o produto
        if (cartItem.isGift()) {
            // Returning early skips every other binding and listener for the row. setItem already
            // filters gifts out, so this path is reached only if gift items enter cartItems
            // another way, such as through the list returned by getCartItems.
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        // nome
        holder.name.setText(cartItem.getName());

        // quantidade
        holder.quantity.setText(String.valueOf(cartItem.getQuantity()));

        // The crossed-out list price shows only when it is higher than the sale price. For
        // example, list 59.90 and price 49.90 shows both prices, while equal prices hide the list
        // price.
        if (cartItem.getListPrice() > cartItem.getPrice()) {

            holder.listPrice.setVisibility(View.VISIBLE);
            holder.listPrice.setText(Methods.floatToStringCurrency(context, cartItem.getListPrice()));
            holder.listPrice.setPaintFlags(holder.listPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else
            holder.listPrice.setVisibility(View.GONE);

        // preço
        holder.price.setText(Methods.floatToStringCurrency(context, cartItem.getPrice()));
        holder.price.setTextColor(StoreTheme.getInstance(context).getMibevelTheme().getPriceLabelColor().getFormattedColor());

        // Weight and price per unit appear only when the store enables shouldShowWeightInCart and
        // the item has non-empty measurement text; otherwise both views are hidden.
        boolean shouldShowWeightInCart = StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.shouldShowWeightInCart);
        boolean hasMeasurement = !TextUtils.isEmpty(cartItem.getMeasurement());

        if (shouldShowWeightInCart && hasMeasurement) {

            holder.measurement.setVisibility(View.VISIBLE);
            holder.measurementPrice.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(cartItem.getMeasurement()))
                holder.measurement.setText(cartItem.getMeasurement());

            // When the price per unit is 0, the price-per-unit text is cleared.
            if (cartItem.getMeasurementPrice() != 0) {
                holder.measurementPrice.setText(context.getResources().getString(R.string.format_something_by_unit_type,
                        Methods.floatToStringCurrency(context, cartItem.getMeasurementPrice()),
                        cartItem.getMeasurementUnit()));
            } else {
                holder.measurementPrice.setText(null);
            }
        } else {
            holder.measurement.setVisibility(View.GONE);
            holder.measurementPrice.setVisibility(View.GONE);
        }

        // imagem do produto
        Picasso.with(context).load(cartItem.getImage().imageUrl).fit().centerInside().into(holder.image, new Callback() {
            @Override
            public void onSuccess() {
                // The loading overlay is hidden only after a successful image load; onError does
                // nothing, so the overlay stays after a failure.
                holder.loading.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        });

        // Configuração de oferta
        configureOffering(holder, cartItem);

        // incrementar quantidade
        holder.moreQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new quantity is parsed from the text shown in the row rather than taken from
                // cartItem, then written back to both. For example, a row showing 3 becomes 4; the
                // change is reported to ExternalApis, recorded in updateItems and scheduled.
                int quantity = Integer.parseInt(holder.quantity.getText().toString()) + 1;
                holder.quantity.setText(String.format(context.getResources().getConfiguration().locale, "%d", quantity));

                ExternalApis.getInstance().sendIncreaseProductQuantity(cartItem.getName(), quantity);

                cartItem.setQuantity(quantity);
                updateItem(cartItem);

                // Cancelling before posting restarts the 500 ms wait, so three quick taps produce
                // one updateCartItem call that carries the final quantity.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 500);
            }
        });

        // decrementar quantidade
        holder.lessQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int quantity = Integer.parseInt(holder.quantity.getText().toString());

                // This button never takes the quantity below 1. At 1 the tap is ignored and
                // nothing is sent or scheduled; removing the item goes through the delete button
                // instead.
                if (quantity <= 1)
                    return;

                quantity -= 1;

                holder.quantity.setText(String.format(context.getResources().getConfiguration().locale, "%d", quantity));

                ExternalApis.getInstance().sendDecreaseProductQuantity(cartItem.getName(), quantity);

                cartItem.setQuantity(quantity);
                updateItem(cartItem);

                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 500);
            }
        });

        // deletar item
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Wraps the single item in a list because deleteCartItem takes a list, the same
                // shape getDeleteItens returns for a multi-selection.
                List<CartItem> items = new ArrayList<>();
                items.add(cartItem);
                listener.deleteCartItem(items);
            }
        });

        // The selection overlay follows isSelected, which selectedCartItem toggles and
        // clearDeleteItens resets.
        if (cartItem.isSelected()) {
            holder.selectedLayout.setVisibility(View.VISIBLE);
        } else {
            holder.selectedLayout.setVisibility(View.GONE);
        }

        // Clickability is set after all the click listeners above are attached, because
        // View.setOnClickListener makes a view clickable again. In action mode the offering,
        // quantity and delete controls stop responding.
        if (listener.getActionMode()) {
            holder.offeringLayout.setClickable(false);
            holder.moreQuantity.setClickable(false);
            holder.lessQuantity.setClickable(false);
            holder.delete.setClickable(false);

        } else {
            holder.offeringLayout.setClickable(true);
            holder.moreQuantity.setClickable(true);
            holder.lessQuantity.setClickable(true);
            holder.delete.setClickable(true);
        }
    }

    /**
     * Only the item's first offering is used. With no offerings or an Unknown type, the area is
     * hidden and its height forced to 0. Otherwise the saved height is restored, and the title,
     * description and click action depend on whether the offering is a package or a warranty.
     */
    private void configureOffering(final Holder holder, final CartItem cartItem){
        List<Offering> offerings = cartItem.getOfferings();

        // tipos de oferta: 0 = nenhuma, 1 = garantia, 2 = embalagem
        if (offerings == null || cartItem.getOfferings().size() <= 0 || cartItem.getOfferings().get(0).getType() == Offering.Type.Unknown) {
            holder.offeringLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = holder.offeringLayout.getLayoutParams();
            // The height is zeroed as well as set to GONE, and restored from offeringLayoutHeight
            // in the other branch, because a recycled holder may next show an item that has an
            // offering.
            layoutParams.height = 0;
            holder.offeringLayout.setLayoutParams(layoutParams);

        } else {
            holder.offeringLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = holder.offeringLayout.getLayoutParams();
            layoutParams.height = holder.offeringLayoutHeight;
            holder.offeringLayout.setLayoutParams(layoutParams);

            if (cartItem.getOfferings().get(0).getType() == Offering.Type.Package) {
                holder.offeringTitle.setText(context.getString(R.string.cart_product_offering_package_title));

                // With bundles present, the click removes the first bundle. Without them, it
                // reports the package offering to ExternalApis and asks the listener to add it.
                // Both calls pass the item's own getPosition value, not the adapter position.
                boolean hasBundle = cartItem.getBundles() != null && cartItem.getBundles().size() > 0;
                if (hasBundle) {
                    holder.offeringDescription.setText(context.getString(R.string.offering_package_title));
                    holder.offeringDescription.setTextColor(context.getResources().getColor(R.color.light_text));
                } else {
                    holder.offeringDescription.setText(context.getString(R.string.offering_package_text));
                    holder.offeringDescription.setTextColor(context.getResources().getColor(R.color.dark_gray));
                }

                holder.offeringLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hasBundle) {
                            listener.removeOffering(cartItem.getBundles().get(0), cartItem.getPosition());
                        } else {
                            ExternalApis.getInstance().sendInsertPackageForGift(cartItem.getOfferings().get(0).getName());
                            listener.addOffering(cartItem.getOfferings().get(0), cartItem.getPosition());
                        }
                    }
                });
            } else if (cartItem.getOfferings().get(0).getType() == Offering.Type.Warranty) {
                holder.offeringTitle.setText(context.getString(R.string.cart_product_offering_warranty_title));

                // For warranties, the description shows the first bundle's name when one exists.
                // The click always calls startOffering, whether or not a bundle is present.
                if (cartItem.getBundles() != null && cartItem.getBundles().size() > 0) {
                    holder.offeringDescription.setText(cartItem.getBundles().get(0).getName());
                    holder.offeringDescription.setTextColor(context.getResources().getColor(R.color.light_text));
                } else {
                    holder.offeringDescription.setText(context.getString(R.string.offering_warranty_text));
                    holder.offeringDescription.setTextColor(context.getResources().getColor(R.color.dark_gray));
                }

                holder.offeringLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.startOffering(cartItem);
                    }
                });
            }
        }
    }

    /**
     * Order matters here. configureActionMode runs after showGift, whose setOnClickListener would
     * otherwise make the gift layout clickable again in action mode. showFreight runs later, so
     * its own enable rule for the zip-code field overrides the one from configureActionMode. The
     * employee section is bound only when HasAddEmployee is on.
     */
    private void showFooter(final Footer holder) {

        showGiftCard(holder);
        showCoupon(holder);
        showGift(holder);
        configureActionMode(holder);
        showFreight(holder);

        if(StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.HasAddEmployee)) {
            showAddEmployee(holder);
        }
    }

    private void showFreight(final Footer holder) {
        //Freight
        holder.canUpdateFreight = false;

        // Freight is hidden when checkout runs in a web view or when the store hides freight in
        // the cart.
        if(StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.hasWebviewCheckout) ||
                StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.shouldHideFreightInCart)){
            holder.freightLayout.setVisibility(View.GONE);
        } else {
            int postalCodeLength = StoreConfig.getInstance(context).getConfigurationInteger(ConfigurationEnum.postalCodeLenght);

            holder.freightLayout.setVisibility(View.VISIBLE);

            // A configured length of 8 is widened to 9 before it becomes the field's maximum
            // length, so the field accepts one more character than configured. Other positive
            // lengths are used as they are, and zero or a negative length applies no filter.
            if (postalCodeLength == 8) {
                postalCodeLength += 1;
            }
            if (postalCodeLength > 0) {
                holder.cep.setFilters(new InputFilter[]{new InputFilter.LengthFilter(postalCodeLength)});
            }

            if(!postalCodeTextWatchInitied) {
                postalCodeTextWatchInitied = true;
                // The mask callback fires when the masked text reaches full size and requests
                // freight once. canUpdateFreight then stays false until the next showFreight, so
                // further edits at full length send no new request. The watcher captures the
                // footer holder bound at that moment.
                TextWatcher watcher = Mask.insert(context.getResources().getString(R.string.mask_zip_code), holder.cep, new Mask.Callback() {
                    @Override
                    public void onTextReachMaxSize(){
                        if (holder.canUpdateFreight) {
                            holder.canUpdateFreight = false;
                            holder.cep.setError(null);
                            listener.calculateFreight(holder.cep.getText().toString());
                        }
                    }
                });
                holder.cep.addTextChangedListener(watcher);
            }

            holder.cep.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // On Done, an empty field clears the error and both freight texts. A value
                    // whose length differs from the mask string's length shows an error and
                    // returns true to consume the action. A full-length value requests freight.
                    // For example, with a 9-character mask string, typing 8 characters shows the
                    // error.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        String postCode = v.getText().toString();
                        if (postCode.length() == 0) {
                            holder.cep.setSuccess(false);
                            holder.cep.setError(null);
                            holder.freightLabel.setText(null);
                            holder.freightPrice.setText(null);
                            return false;
                        } else if (postCode.length() != context.getResources().getString(R.string.mask_zip_code).length()) {
                            holder.cep.setSuccess(false);
                            holder.cep.setError(context.getResources().getString(R.string.please_type_valid_postal_code));
                            return true;
                        }
                        holder.canUpdateFreight = false;
                        listener.calculateFreight(v.getText().toString());
                    }

                    return false;
                }
            });

            // The zip code field is editable only when the cart allows data edits and action mode is off.
            holder.cep.setEnabled(cart.isCanEditData() && !listener.getActionMode());
            // Clickability follows only the cart's edit permission and ignores action mode, unlike
            // the enabled state set just above.
            holder.cep.setClickable(cart.isCanEditData());

            holder.canUpdateFreight = true;
        }
    }

    /**
     * The button is made visible first because a recycled holder may come from a bind where
     * disableGiftCard hid it. When the switch is on, the button is hidden and gets no listener.
     */
    private void showGiftCard(Footer holder) {
        //Gift Card Description
        holder.giftCardButton.setVisibility(View.VISIBLE);

        if(StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.disableGiftCard)){
            holder.giftCardButton.setVisibility(View.GONE);
            return;
        }

        holder.giftCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GiftCardDescriptionDialog(context).show();
            }
        });
    }

    private void showGift(final Footer holder) {
        //Gift
        holder.giftLayout.setVisibility(View.VISIBLE);

        // With no gifts available, the gift section is hidden and gets no click listener.
        if(cart.getGifts() == null || cart.getGifts().size() == 0){
            holder.giftLayout.setVisibility(View.GONE);
            return;
        }

        holder.giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickGift();
            }
        });

        // Counts gift entries in the cart's full item list, which still holds the gifts that
        // setItem filtered out of cartItems. For example, two gifts select the plural string with
        // quantity 2, and zero gifts show the zero-gift string in gray.
        int giftsAmount = 0;

        for (CartItem cartItem : cart.getItems()) {

            if (cartItem.isGift())
                giftsAmount++;
        }

        if(giftsAmount == 0){
            holder.giftDescription.setTextColor(context.getResources().getColor(R.color.gray));
            holder.giftDescription.setText(context.getResources().getString(R.string.quantity_gift_cart_zero));
        } else {
            holder.giftDescription.setTextColor(context.getResources().getColor(R.color.light_text));
            holder.giftDescription.setText(context.getResources().getQuantityString(R.plurals.quantity_gift_cart, giftsAmount, giftsAmount));
        }

    }

    /**
     * A coupon with a non-empty code fills the field, marks it successful and shows the remove
     * button. Otherwise the field and label are emptied and the remove button is hidden.
     */
    private void showCoupon(final Footer holder) {
        //Coupon
        if (cart.getCoupon() != null && !TextUtils.isEmpty(cart.getCoupon().getCode())) {
            holder.coupon.setText(cart.getCoupon().getCode());
            // setSuccess(true) comes after setText, because any watcher still attached from a
            // previous bind clears success in beforeTextChanged when the text is set.
            holder.coupon.setSuccess(true);
            holder.couponLabel.setText(context.getString(R.string.label_payment_gift_text));
            holder.removeCouponContainer.setVisibility(View.VISIBLE);
        } else {
            holder.couponLabel.setText("");
            holder.coupon.setText("");
            holder.coupon.setSuccess(false);
            holder.removeCouponContainer.setVisibility(View.GONE);
        }

        holder.removeCouponContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal sends the text currently in the field, which may differ from the applied
                // coupon if the user has edited it.
                listener.removeCoupon(holder.coupon.getEditableText().toString());
            }
        });

        // Removing the previous watcher before installing a new one keeps a single coupon watcher
        // however often the footer is rebound. The watcher only clears the success mark as soon as
        // the user edits the code.
        holder.coupon.removeTextChangedListener(holder.couponWatcher);
        holder.couponWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                holder.coupon.setSuccess(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.coupon.addTextChangedListener(holder.couponWatcher);

        holder.coupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, the code is reported to ExternalApis and passed to applyCoupon as
                // typed, even when empty. Returning false leaves the default IME handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ExternalApis.getInstance().sendAddCoupon(v.getText().toString());
                    listener.applyCoupon(v.getText().toString());
                }

                return false;
            }
        });
    }

    /**
     * The section is hidden in web-view checkout. Otherwise it shows either the employee's name
     * with a remove button or the entry form, chosen by cart.getOpenText() being non-null and the
     * employee name being non-empty.
     */
    private void showAddEmployee(final Footer holder) {
        //Add Employee
        if (StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.hasWebviewCheckout) || (!StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.HasAddEmployee))) {
            holder.addEmployeeLayout.setVisibility(View.GONE);
        } else {
            holder.addEmployeeLayout.setVisibility(View.VISIBLE);

            if (cart.getOpenText() != null && !TextUtils.isEmpty(cart.getEmployee().getName())) {
                holder.employeeName.setText(cart.getEmployee().getName());
                holder.employeeCompleteContainer.setVisibility(View.VISIBLE);
                holder.employeeFormContainer.setVisibility(View.GONE);
                holder.removeEmployeeContainer.setVisibility(View.VISIBLE);
            } else {
                holder.employeeCompleteContainer.setVisibility(View.GONE);
                holder.employeeFormContainer.setVisibility(View.VISIBLE);
                holder.removeEmployeeContainer.setVisibility(View.GONE);
            }

            // Same pattern as the coupon field: dropping the old watcher first keeps one watcher
            // per field across rebinds.
            holder.addEmployee.removeTextChangedListener(holder.employeeWatcher);
            holder.employeeWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    holder.addEmployee.setSuccess(false);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            holder.addEmployee.addTextChangedListener(holder.employeeWatcher);

            holder.addEmployee.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // The typed code is passed on without any local check; an empty field
                        // sends an empty string.
                        listener.addEmployee(v.getText().toString());
                    }

                    return false;
                }
            });

            holder.removeEmployeeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The removal request is an Employee that carries only the cart id.
                    Employee removedEmployee = new Employee();
                    removedEmployee.setCartId(cart.getId());
                    listener.removeEmployee(removedEmployee);
                }
            });
        }
    }

    /**
     * In action mode the coupon field, gift layout and zip-code field are disabled. Outside it,
     * the zip-code field follows cart.isCanEditData(), and showFreight later applies its own rule
     * to that field.
     */
    private void configureActionMode(Footer holder){
        if (listener.getActionMode()) {
            holder.coupon.setEnabled(false);
            holder.giftLayout.setClickable(false);
            holder.cep.setEnabled(false);
        } else {
            holder.coupon.setEnabled(true);
            holder.giftLayout.setClickable(true);
            holder.cep.setEnabled(cart.isCanEditData());
        }
    }

    @Override
    public int getItemCount() {

        // One extra position holds the footer, and there are no positions at all for a missing
        // cart or an empty item list. For example, 3 items give 4 positions with the footer at
        // index 3, while 0 items give 0, so no footer shows.
        return (cart != null && cartItems != null && cartItems.size() > 0) ? cartItems.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {

        if (isPositionFooter(position))
            return FOOTER;

        return OTHER;
    }

    /**
     * Keeps at most one pending entry per item position. An existing entry takes the new quantity;
     * otherwise the item itself is added. For example, plus, plus, minus on the item at position 2
     * leaves one entry for it with the final quantity.
     */
    protected void updateItem(CartItem cartItem) {
        boolean isThere = false;

        for (int i = 0; i < updateItems.size(); i++) {
            if (updateItems.get(i).getPosition() == cartItem.getPosition()) {
                updateItems.get(i).setQuantity(cartItem.getQuantity());
                isThere = true;
                break;
            }
        }
        if (!isThere)
            updateItems.add(cartItem);
    }

    private boolean isPositionFooter(int position) {
        // The footer is the index just past the last item. getItemCount adds that slot only when
        // items exist.
        return position == cartItems.size();
    }

    /**
     * The Handler created in createTimers binds to the Looper of the constructing thread, and the
     * flush runnable runs there. The adapter must therefore be built on a thread that has a
     * Looper, such as the main thread.
     */
    public CartAdapter(Context context) {
        this.context = context;
        listener = (CartListener) context;
        updateItems = new ArrayList<>();
        cartItems = new ArrayList<>();
        createTimers();
    }

    private void createTimers() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Hands the pending list to the listener, then starts a new list instead of
                // clearing this one, so later taps cannot change the list the listener received.
                listener.updateCartItem(updateItems);
                updateItems = new ArrayList<>();
            }
        };
    }

    /**
     * Returns the items currently marked selected, in display order, or an empty list when none
     * are.
     */
    public List<CartItem> getDeleteItens() {

        List<CartItem> deleteItems = new ArrayList<>();

        for (CartItem cartItem : cartItems) {
            if (cartItem.isSelected()) {
                deleteItems.add(cartItem);
            }
        }

        return deleteItems;
    }

    /**
     * Resets every selection mark and rebinds all rows, which hides each selection overlay.
     */
    public void clearDeleteItens() {

        for (int x = 0; x < cartItems.size(); x++) {

            cartItems.get(x).setSelected(false);
        }

        notifyDataSetChanged();
    }

    /**
     * cart must not be null, since its item list is read here. A null item list leaves cartItems
     * empty, and getItemCount then returns 0.
     */
    public void setItem(Cart cart) {

        this.cart = cart;
        this.cartItems.clear();

        if (cart.getItems() != null) {
            for (CartItem cartItem : cart.getItems()) {
                if (!cartItem.isGift())
                    cartItems.add(cartItem);
            }
        }

        notifyDataSetChanged();
    }

    public Cart getItem() {
        return cart;
    }


    /**
     * position must be an item index below cartItems.size(); the footer position would throw
     * IndexOutOfBoundsException. Only the changed row is rebound.
     */
    public void selectedCartItem(int position) {

        cartItems.get(position).setSelected(!cartItems.get(position).isSelected());
        notifyItemChanged(position);
    }

    /**
     * Returns the adapter's own list, so changes made by a caller alter what the adapter shows on
     * the next bind.
     */
    public List<CartItem> getCartItems() {
        return cartItems;
    }

    /**
     * Implemented by the Context passed to the constructor. The adapter calls it for freight,
     * offerings, gifts, deletion, batched quantity updates, coupons and employees, and calls
     * getActionMode on each bind to decide whether controls react.
     */
    public interface CartListener {

        void calculateFreight(String postCode);

        void startOffering(CartItem cartItem);

        void addOffering(Offering offering, int cartItemPosition);

        void removeOffering(CartItem offering, int cartItemPosition);

        void clickGift();

        void deleteCartItem(List<CartItem> cartItem);

        void updateCartItem(List<CartItem> cartItems);

        void applyCoupon(String couponCode);

        void removeCoupon(String couponCode);

        void addEmployee(String empoyeeCode);

        boolean getActionMode();

        void removeEmployee(Employee employee);
    }
}
