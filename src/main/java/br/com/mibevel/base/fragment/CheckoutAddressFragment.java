/*
 * Runs the delivery-address step of checkout. It shows the cart's addresses in a swipeable pager,
 * asks the cart service to recompute shipping once the user settles on an address, and lets the
 * user pick a freight option and delivery window before moving on. The cart cached by the cart
 * manager is the shared state: each cart-service callback saves the returned cart, redraws the
 * price footer and reruns configAddress, which picks either the single-seller delivery widgets or
 * the per-seller freight list. init rebuilds the address list from the cached cart on every resume
 * and after the address screens return, and it needs the views from onCreateView to exist first.
 * The next-step button checks the address fields and the freight choices, then hands control to
 * the host activity through the checkout listener.
 */
package br.com.mibevel.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.mibevel.base.AddressClientActivity;
import br.com.mibevel.base.CheckoutSellersDeliveryActivity;
import br.com.mibevel.base.LoginActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.AddressSelectItemAdapter;
import br.com.mibevel.base.adapter.CheckoutMultiFreightAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.dialog.RemoveProductsFromCartInCheckoutDialog;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.ContainerDeliveryFieldsHelper;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.base.widget.MibevelCartPricesFooter;
import br.com.mibevel.base.widget.MibevelCheckoutController;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.AddClient;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.CartUpdateRequest;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.DeliveryWindow;
import br.com.mibevel.provider.model.Freight;
import br.com.mibevel.provider.model.FreightBySeller;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.MultiFreightRequest;
import br.com.mibevel.provider.model.MultiFreightRequestItem;
import br.com.mibevel.provider.singleton.StoreConfig;

import com.google.gson.Gson;
import com.pixplicity.multiviewpager.MultiViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callbacks of the multi-freight adapter, the delivery-fields helper and the
 * address pager adapter, so user actions in those widgets come back here to change the cart.
 */
public class CheckoutAddressFragment extends Fragment implements
        CheckoutMultiFreightAdapter.Listener,
        ContainerDeliveryFieldsHelper.Listener,
        AddressSelectItemAdapter.AddressSelectItemAdapterListener {

    /**
     * Request codes for startActivityForResult. The calls go through getActivity(), so the result
     * reaches the activity first, and onActivityResult here only runs if the host passes it on.
     */
    public static final int ADD_ADDRESS = 1232;
    public static final int ADD_ADDRESS_AFTER_LOGIN = 1233;
    public static final int EDIT_ADDRESS = 1234;
    public static final int EDIT_ADDRESS_AFTER_LOGIN = 1235;

    private View view;
    /**
     * Local store of the cart and its id. The callbacks write each returned cart into it, and init
     * reads it back, so it survives trips to other screens.
     */
    protected CartManager cartManager;

    private Button add_address;
    private MibevelCartPricesFooter footer;
    private LinearLayout placeholder_address;
    private MultiViewPager pager;
    private Button go_to_paymenyt_button;
    protected NestedScrollView scroll;
    /**
     * Holds the single-seller freight, date and time widgets. It is shown only when the cart
     * resolves to exactly one seller.
     */
    private ContainerDeliveryFieldsHelper deliveryHelper;

    private Cart cart;
    private List<ClientAddress> addresses;
    private String cartId;
    private MibevelToastNotification toast;
    private boolean canSelectTime = false;
    private boolean timeSelected = false;
    private String address_selected_date_id = "";
    /**
     * Index into the filtered addresses list, not into the cart's raw list, of the address drawn
     * with the gray border. The page timer compares against it so that landing again on the same
     * page does not trigger a second freight request.
     */
    private int positionSelected = 0;
    private MibevelCheckoutController.Listener checkoutInterface;
    /**
     * Per-seller freight list, shown instead of deliveryHelper when the cart has more than one
     * seller.
     */
    private RecyclerView viewMultiFreight;
    private CheckoutMultiFreightAdapter adapterMultiFreight;
    /**
     * Seller groups for the current cart. configAddress replaces this reference, so the adapter
     * only sees new data through setFreights. The single-seller code always reads index 0.
     */
    private List<FreightBySeller> listMultiFreightSellers;
    /**
     * Debounce timer for pager swipes. It is kept in a field so the next page change can cancel
     * the previous one.
     */
    private CountDownTimer waitTimer;


    /**
     * Callback for calculateFreight, used after an address is chosen. It saves the new cart,
     * redraws the footer and delivery section, and tells the host to refresh its step indicator.
     * Toast messages appear only when the first cart message has text.
     */
    protected CartCallback.CalculateShippingReturn addAddressReturn = new CartCallback.CalculateShippingReturn() {
        @Override
        public void returnSuccess(@NonNull Cart cart) {
            ToolbarActivityHelper.dissmissLoadingDialog(getActivity());
            cartManager.saveCart(cart);

            if (cart != null) {
                CheckoutAddressFragment.this.cart = cart;
            }
            // createScreen and configAddress read the field, not the parameter, so a null response
            // leaves the previous cart on screen.
            createScreen(CheckoutAddressFragment.this.cart);

            configAddress(CheckoutAddressFragment.this.cart);

            if (CheckoutAddressFragment.this.cart.getMessages() != null
                    && CheckoutAddressFragment.this.cart.getMessages().size() > 0
                    && CheckoutAddressFragment.this.cart.getMessages().get(0).getMessage() != null) {
                toast.setMessages(CheckoutAddressFragment.this.cart.getMessages());
                toast.show();
            }

            checkoutInterface.updateSteps();
        }

        @Override
        public void returnError(MibevelError error) {
            showError(error);
        }
    };

    /**
     * Callback for deleting a seller's products. It is also reused for adding freight (see
     * addFreightReturn). It redraws everything from the returned cart and dismisses the loading
     * dialog only at the end.
     */
    private final CartCallback.CartReturn deleteProductsReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(@NonNull Cart requestCart) {
            // Salva o carrinho do retorno
            cartManager.saveCart(requestCart);

            cart = requestCart;

            createScreen(CheckoutAddressFragment.this.cart);

            // Seta o endereço do shipping, caso tenha sido retornado na resposta da API.
            configAddress(cart);

            // Apresentando mensagens do carrinho
            if (CheckoutAddressFragment.this.cart.getMessages() != null
                    && CheckoutAddressFragment.this.cart.getMessages().size() > 0
                    && CheckoutAddressFragment.this.cart.getMessages().get(0).getMessage() != null) {

                toast.setMessages(CheckoutAddressFragment.this.cart.getMessages());
                toast.show();
            }

            checkoutInterface.updateSteps();

            ToolbarActivityHelper.dissmissLoadingDialog(getActivity());
        }

        @Override
        public void returnError(@NonNull MibevelError response) {
            ToolbarActivityHelper.dissmissLoadingDialog(getActivity());
            // Errors with a negative code or without a message get a generic platform Toast built
            // by the error-message helper. Server errors with text go through the custom toast
            // instead.
            if (response.getCode() < 0 || TextUtils.isEmpty(response.getMessage())) {
                Toast.makeText(getContext(), MibevelErrorMessage.getMessage(getContext(), response), Toast.LENGTH_SHORT).show();
            } else {
                toast.setMessage(response);
                toast.show();
            }


        }
    };

    /**
     * Same object as deleteProductsReturn, so a freight update and a product deletion are handled
     * identically.
     */
    private final CartCallback.CartReturn addFreightReturn = deleteProductsReturn;



    /**
     * Arguments bundle is empty; all state comes from the cart manager at runtime.
     */
    public static CheckoutAddressFragment newInstance() {
        Bundle args = new Bundle();
        CheckoutAddressFragment fragment = new CheckoutAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cartManager = new CartManager(getContext());
        // The host activity has to implement MibevelCheckoutController.Listener. Otherwise this
        // cast throws when the fragment is created.
        checkoutInterface = (MibevelCheckoutController.Listener) getContext();
        toast = MibevelToastNotification.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs on every resume, so returning from the address, login or seller screens
        // re-reads whatever cart they saved. The analytics session opened here is closed again in
        // onPause.
        init();

        ExternalApis.getInstance().initialize(getActivity().getApplication(), getContext());
        ExternalApis.getInstance().sendScreen(getActivity(), getString(R.string.screen_name_checkout_address));
    }

    @Override
    public void onPause() {
        super.onPause();

        ExternalApis.getInstance().close(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_checkout_address, container, false);

        add_address = (Button) view.findViewById(R.id.add_address);
        // Hidden by default; only setDisableAddAddress changes this later.
        add_address.setVisibility(View.GONE);
        footer = (MibevelCartPricesFooter) view.findViewById(R.id.cart_footer);
        placeholder_address = (LinearLayout) view.findViewById(R.id.placeholder_address);
        pager = (MultiViewPager) view.findViewById(R.id.mvp_add);
        go_to_paymenyt_button = (Button) view.findViewById(R.id.go_to_paymenyt_button);
        scroll = (NestedScrollView) view.findViewById(R.id.scroll);

        deliveryHelper = new ContainerDeliveryFieldsHelper(getContext(), view.findViewById(R.id.container_delivery_fields), this);

        // Wrapping lets DrawableCompat apply the white tint on older API levels as well.
        Drawable drawable = DrawableCompat.wrap(add_address.getBackground());
        DrawableCompat.setTint(drawable, Color.WHITE);

        // View.setBackground exists only from API 16, so older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= 16) {
            add_address.setBackground(drawable);
        } else {
            add_address.setBackgroundDrawable(drawable);
        }

        Methods.hideKeyboard(getContext(), go_to_paymenyt_button);

        // Temporary cart that carries only the id. It is replaced by the cached cart further down
        // in this method, and the click listeners read whichever cart the field holds when they
        // fire.
        cartId = cartManager.getCartId();
        cart = new Cart();
        cart.setId(cartId);

        showAddressPlaceholder();
        add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the cart cannot be edited, the user is sent to login first. A successful
                // login returns ADD_ADDRESS_AFTER_LOGIN, and onActivityResult then opens the
                // address screen.
                if (!cart.isCanEditData()) {
                    MibevelAlertDialog dialog = new MibevelAlertDialog(getActivity(), 0);
                    dialog.setTitle(R.string.title_oops);
                    dialog.setMessage(R.string.error_login_add_address);
                    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivityForResult(intent, ADD_ADDRESS_AFTER_LOGIN);
                            dialog.dismiss();
                          }
                    });
                    dialog.setCancelable(true);
                    dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();

                } else {
                    Intent intent = new Intent(getActivity(), AddressClientActivity.class);
                    intent.putExtra("IsFromCheckout", true);
                    // Both branches start the address screen with ADD_ADDRESS. The second also
                    // passes the selected address as Gson JSON so the screen can prefill it. Both
                    // read getShipping() without a null check.
                    if (cart.getShipping().getSelectedAddress() == null) {
                        intent.putExtra("add_address_cart", true);
                        getActivity().startActivityForResult(intent, ADD_ADDRESS);
                    } else {
                        intent.putExtra("ClientAddressExtra", new Gson().toJson(cart.getShipping().getSelectedAddress()));
                        intent.putExtra("add_address_cart", true);
                        getActivity().startActivityForResult(intent, ADD_ADDRESS);
                    }
                }
            }
        });


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Every page change cancels the pending timer, so only the page the user stops on
                // is processed. For example, swiping to page 1 and then to page 2 within 500 ms
                // fires onFinish once, for page 2, 800 ms after the last swipe. The 300 ms tick
                // does nothing.
                if (waitTimer != null) {
                    waitTimer.cancel();
                }

                waitTimer = new CountDownTimer(800, 300) {
                    @Override
                    public void onFinish() {
                        if (positionSelected != position) {
                            ToolbarActivityHelper.showLoadingDialog(getActivity());

                            // The freight request identifies the cart through the address's cart
                            // id, so it is set before the call.
                            addresses.get(position).setCartId(cartId);

                            ExternalApis.getInstance().sendChangeAddress();

                            CartService.getInstance(getContext()).calculateFreight(
                                    addresses.get(position),
                                    addAddressReturn
                            );

                            // Clears the border on every attached child. The pager keeps only some
                            // pages as children, and getChildAt returns null for indexes past its
                            // child count, so those iterations change nothing.
                            canSelectTime = false;
                            for (int j = 0; j < pager.getAdapter().getCount(); j++) {
                                View childAt = pager.getChildAt(j);
                                if (childAt == null) {
                                    childAt = pager.getChildAt(j + 1);
                                } else {
                                    RelativeLayout card_address = (RelativeLayout) childAt.findViewById(R.id.container_address_item);
                                    GradientDrawable d = new GradientDrawable();
                                    d.setColor(Color.WHITE);
                                    d.setStroke(0, Color.WHITE);
                                    card_address.setBackground(d);
                                }
                            }

                            // Updated only after the request is sent. The new page is then found
                            // by the "view"+position tag and gets a 5 px gray stroke. If no view
                            // carries that tag, the null result throws and the exception is only
                            // logged.
                            positionSelected = pager.getCurrentItem();
                            try {
                                View childAt = pager.findViewWithTag("view" + pager.getCurrentItem());
                                RelativeLayout card_address = (RelativeLayout) childAt.findViewById(R.id.container_address_item);
                                GradientDrawable d = new GradientDrawable();
                                d.setColor(Color.WHITE);
                                d.setStroke(5, getResources().getColor(R.color.gray));
                                card_address.setBackground(d);
                            } catch (Exception e) {
                                Log.i("erro", e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                }.start();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        go_to_paymenyt_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalApis.getInstance().sendChangeCheckoutStep(
                        getContext().getString(R.string.label_next));

                // A usable address needs state, city, postal code, number and street. Any missing
                // field stops the flow with a generic dialog in the else branch.
                if (cart.getShipping().getSelectedAddress() != null
                        && cart.getShipping().getSelectedAddress().getState() != null
                        && cart.getShipping().getSelectedAddress().getCity() != null
                        && cart.getShipping().getSelectedAddress().getPostalCode() != null
                        && cart.getShipping().getSelectedAddress().getNumber() != null
                        && cart.getShipping().getSelectedAddress().getStreet() != null) {

                    // Zero or one seller groups use the single-seller checks, in this order: no
                    // freights at all, then no freight chosen, then windows offered but no window
                    // or time picked. The first failing check shows its dialog and returns.
                    if (listMultiFreightSellers.size() <= 1) { // Comportamento Normal
                        if (listMultiFreightSellers.isEmpty() || listMultiFreightSellers.get(0).getAvailableFreights() == null || listMultiFreightSellers.get(0).getAvailableFreights().size() == 0) { // sem frete
                            MibevelAlertDialog dialog = new MibevelAlertDialog(getActivity(), 1);
                            dialog.setTitle(R.string.title_oops);
                            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setMessage(R.string.checkout_address_delivery_error);
                            dialog.create().show();
                            return;

                        } else if (listMultiFreightSellers.get(0).getSelectedFreight() == null) { // nao selecionou o frete
                            MibevelAlertDialog dialog = new MibevelAlertDialog(getActivity(), 1);
                            dialog.setTitle(R.string.title_oops);
                            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setMessage(R.string.error_address_checkout_next_button_delivery_windows);
                            dialog.create().show();
                            return;
                        } else if (listMultiFreightSellers.get(0).getSelectedFreight().getAvailableDeliveryWindows() != null
                                && listMultiFreightSellers.get(0).getSelectedFreight().getAvailableDeliveryWindows().size() > 0
                                && (listMultiFreightSellers.get(0).getSelectedFreight().getSelectedDeliveryWindows() == null
                                    || !deliveryHelper.isTimeSelected())) { // nao selecionou a data e/ou o horario

                            MibevelAlertDialog dialog = new MibevelAlertDialog(getActivity(), 1);
                            dialog.setTitle(R.string.title_oops);
                            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // The message and scroll target depend on how far the user got: with a
                            // date picked, only the time is missing.
                            if (deliveryHelper.isDateSelected()) {
                                dialog.setMessage(R.string.error_address_checkout_next_button_delivery_windows_time);
                                deliveryHelper.scrollToTimeView(scroll);
                            } else {
                                dialog.setMessage(R.string.error_address_checkout_next_button_delivery_windows_date);
                                deliveryHelper.scrollToDateView(scroll);
                            }
                            dialog.create().show();
                            return;
                        }
                    } else { // Comportamento para multi-freight
                        // Multi-seller case: sellers are checked in list order and the first
                        // failing one stops the loop. A seller with no freights only scrolls to
                        // its row, without a dialog. The scroll target adds the list's top to that
                        // row's top.
                        for (int i = 0; i < listMultiFreightSellers.size(); i++) {
                            if (listMultiFreightSellers.get(i).getAvailableFreights() == null || listMultiFreightSellers.get(i).getAvailableFreights().size() == 0) { // sem frete
                                scroll.smoothScrollTo(0, viewMultiFreight.getTop() + (viewMultiFreight.getChildAt(i).getTop()));
                                return;
                            } else if (listMultiFreightSellers.get(i).getSelectedFreight() == null) { // nao selecionou o frete
                                MibevelAlertDialog dialog = new MibevelAlertDialog(getActivity(), 1);
                                dialog.setTitle(R.string.title_oops);
                                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                // Plural form is chosen by the seller's item count, and the seller
                                // name fills the placeholder.
                                dialog.setMessage(getContext().getResources().getQuantityString(R.plurals.error_address_checkout_next_button_delivery_windows_for_products_of_X, listMultiFreightSellers.get(i).getCartItems().size(), listMultiFreightSellers.get(i).getSellerName() ) );
                                dialog.create().show();
                                scroll.smoothScrollTo(0, viewMultiFreight.getTop() + (viewMultiFreight.getChildAt(i).getTop()));
                                configAddress(cart);
                                return;
                            } else if (listMultiFreightSellers.get(i).getSelectedFreight().getAvailableDeliveryWindows() != null
                                    && listMultiFreightSellers.get(i).getSelectedFreight().getAvailableDeliveryWindows().size() > 0
                                    && listMultiFreightSellers.get(i).getSelectedFreight().getSelectedDeliveryWindows() == null) { // nao selecionou a data e/ou o horario
                                MibevelAlertDialog dialog = new MibevelAlertDialog(getActivity(), 1);
                                dialog.setTitle(R.string.title_oops);
                                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setMessage(getContext().getResources().getQuantityString(R.plurals.error_address_checkout_next_button_delivery_windows_date_and_time_for_products_of_X, listMultiFreightSellers.get(i).getCartItems().size(), listMultiFreightSellers.get(i).getSellerName() ) );
                                dialog.create().show();
                                scroll.smoothScrollTo(0, viewMultiFreight.getTop() + (viewMultiFreight.getChildAt(i).getTop()));
                                configAddress(cart);
                                return;
                            }
                        }
                    }
                    // Se passou pela verificação de frete correto e data de entrega correta (ou nao foi necessario escolher), libera o proximo passo
                    goNextStep();
                } else {
                    MibevelAlertDialog dialog = new MibevelAlertDialog(getActivity(), 1);
                    dialog.setTitle(R.string.title_oops);
                    dialog.setMessage(R.string.error_address_checkout_next_button);
                    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                    configAddress(cart);
                }
            }
        });
        // From here on, the cart field holds the cached cart, replacing the placeholder built
        // earlier in this method.
        cart = cartManager.getCart();

        viewMultiFreight = (RecyclerView) view.findViewById(R.id.checkout_multifreight_container);
        // Vertical scrolling is turned off so the list moves with the outer NestedScrollView
        // instead of scrolling on its own.
        viewMultiFreight.setLayoutManager(new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Starts empty. configAddress fills the adapter once a cart with freights and a selected
        // address is known.
        listMultiFreightSellers = new ArrayList<>();
        adapterMultiFreight = new CheckoutMultiFreightAdapter(getContext(), listMultiFreightSellers, CheckoutAddressFragment.this);
        viewMultiFreight.setAdapter(adapterMultiFreight);

        return view;
    }

    /**
     * Rebuilds the address pager from the cached cart. If the cart has a selected address, that
     * page is shown and freight is recomputed only when its number is empty. Otherwise freight is
     * requested for the address at positionSelected. Results arrive in addAddressReturn.
     */
    private void init() {
        cart = cartManager.getCart();
        addresses = new ArrayList<>();
        if (cart != null) {
            createScreen(cart);
            if (cart.getShipping() != null && cart.getShipping().getAvailableAddresses() != null) {

                boolean hasValidAddress = false;
                for (int l = 0; l < cart.getShipping().getAvailableAddresses().size(); l++) {
                    // An address is listed only when street, number, state, neighborhood and
                    // postal code are all non-null. The indexes used afterwards refer to this
                    // filtered list.
                    if (cart.getShipping().getAvailableAddresses().get(l).getStreet() != null &&
                            cart.getShipping().getAvailableAddresses().get(l).getNumber() != null &&
                            cart.getShipping().getAvailableAddresses().get(l).getState() != null &&
                            cart.getShipping().getAvailableAddresses().get(l).getNeighborhood() != null &&
                            cart.getShipping().getAvailableAddresses().get(l).getPostalCode() != null) {

                        addresses.add(cart.getShipping().getAvailableAddresses().get(l));
                        hasValidAddress = true;
                    }
                }
                // Without any valid address the placeholder replaces the pager and no freight
                // request is made.
                if (!hasValidAddress) {
                    showAddressPlaceholder();
                } else {
                    hideAddressPlaceholder();

                    // Every new adapter receives the stored disableEditAddress flag, so a value
                    // set before the pager existed still applies.
                    pager.setAdapter(new AddressSelectItemAdapter(getActivity(), addresses, this));

                    ((AddressSelectItemAdapter)pager.getAdapter()).setDisableEditAddress(disableEditAddress);

                    addresses.get(0).setCartId(cartId);

                    if (cart.getShipping().getSelectedAddress() != null) {
                        positionSelected = 0;
                        for (int i = 0; i < addresses.size(); i++) {
                            // Matches by id, ignoring case. If several addresses match, the last
                            // match wins; with no match, the first page stays selected.
                            if (cart.getShipping().getSelectedAddress().getId().equalsIgnoreCase(addresses.get(i).getId())) {
                                positionSelected = i;
                            }
                        }

                        addresses.get(positionSelected).setCartId(cartId);
                        pager.setCurrentItem(positionSelected);

                        configAddress(cart);

                        // A selected address with an empty number triggers a fresh freight
                        // calculation. A guest cart without edit rights sends only the address id;
                        // any other cart sends the full address object.
                        if ( TextUtils.isEmpty( cart.getShipping().getSelectedAddress().getNumber() ) && addresses.size() > 0 ) {
                            ToolbarActivityHelper.showLoadingDialog(getActivity());

                            ClientAddress clientAddress = new ClientAddress();

                            if ( !cart.isLogged() && !cart.isCanEditData() ){
                                clientAddress.setId(addresses.get(positionSelected).getId());
                            } else {
                                clientAddress = addresses.get(positionSelected);
                            }

                            clientAddress.setCartId( addresses.get(positionSelected).getCartId() );
                            CartService.getInstance(getContext()).calculateFreight(
                                    clientAddress,
                                    addAddressReturn
                            );
                        }

                    } else {
                        // No address is selected yet. For a guest cart, the request carries the id
                        // and cart id of the address at positionSelected; for a logged-in cart it
                        // carries a new, empty ClientAddress.
                        ToolbarActivityHelper.showLoadingDialog(getActivity());

                        ClientAddress clientAddress = new ClientAddress();

                        if ( !cart.isLogged() ) {
                            clientAddress.setId(addresses.get(positionSelected).getId());
                            clientAddress.setCartId(addresses.get(positionSelected).getCartId());
                        }

                        CartService.getInstance(getContext()).calculateFreight(
                                clientAddress,
                                addAddressReturn
                        );
                    }
                }
            }
        }
    }

    private boolean disableAddAddress = false;
    /**
     * May be called before onCreateView. The flag is stored, but the button is only updated while
     * it exists, and onCreateView sets it back to GONE.
     */
    public void setDisableAddAddress(boolean disableAddAddress) {
        this.disableAddAddress = disableAddAddress;

        if (add_address != null) {
            add_address.setVisibility(this.disableAddAddress ? View.VISIBLE : View.GONE);
        }
    }

    private boolean disableEditAddress = false;
    /**
     * The flag is applied to the current adapter if there is one. init passes it to every later
     * adapter, and addressClickItem checks it before opening the editor.
     */
    public void setDisableEditAddress(boolean disableEditAddress) {
        this.disableEditAddress = disableEditAddress;

        if (pager != null && pager.getAdapter() != null && pager.getAdapter() instanceof AddressSelectItemAdapter) {
            ((AddressSelectItemAdapter)pager.getAdapter()).setDisableEditAddress(this.disableEditAddress);
        }
    }

    // ----------------------------------------------- //
    // ---------------- Layout methods --------------- //
    // ----------------------------------------------- //
    private void createScreen(Cart cart) {

        footer.setCart(cart);

    }
    /**
     * Three outcomes. With no shipping data or no freight list, the helper shows its error. With
     * freights but no selected address, both delivery views are hidden. Otherwise the sellers
     * decide: exactly one uses deliveryHelper, and zero or several use the list. For example,
     * items from two sellers give two groups, so the list is shown.
     */
    protected void configAddress( Cart cart ){
        if (cart.getShipping() != null && cart.getShipping().getAllFreights() != null) {
            if (cart.getShipping().getSelectedAddress() == null) {
                deliveryHelper.setVisibility(View.GONE);
                viewMultiFreight.setVisibility(View.GONE);
            } else {
                // Replaces the field's list. Code that reads index 0 afterwards, such as
                // onFreightSelect and the next-step checks, sees these groups.
                listMultiFreightSellers = ContainerDeliveryFieldsHelper.getSellers(cart);
                if(listMultiFreightSellers.size() == 1) { // Comportamento normal
                    deliveryHelper.setVisibility(View.VISIBLE);
                    viewMultiFreight.setVisibility(View.GONE);
                    deliveryHelper.setMultiFreightBySeller(listMultiFreightSellers.get(0));
                    if (!TextUtils.isEmpty(listMultiFreightSellers.get(0).getSellerName())) {
                        deliveryHelper.setSellerNameInTitle(listMultiFreightSellers.get(0).getSellerName());
                    }
                } else {
                    deliveryHelper.setVisibility(View.GONE);
                    viewMultiFreight.setVisibility(View.VISIBLE);
                    adapterMultiFreight.setFreights(listMultiFreightSellers);
                }
            }
        } else {
            deliveryHelper.setVisibility(View.VISIBLE);
            deliveryHelper.showError();
            viewMultiFreight.setVisibility(View.GONE);

        }
    }

    /**
     * Returns a new list holding the freights whose hidden flag is false. The result is empty,
     * never null, when the input is null or empty.
     */
    public List<Freight> getShowFreights ( List<Freight> freights ){
        List<Freight> cefFreights = new ArrayList<>();
        if (freights != null && freights.size() != 0) {
            for (Freight freight : freights) {
                if (!freight.isHidden()) {
                    cefFreights.add(freight);
                }
            }
        }
        return cefFreights;
    }
    /**
     * True as soon as any freight has type 1; false for null or empty input.
     */
    public boolean isWithdrawInStore(List<Freight> freights){
        boolean withoutDrawInStore = false;
        if (freights != null && freights.size() != 0) {
            for (Freight freight : freights) {
                if (freight.getType() == 1) {
                    withoutDrawInStore = true;
                    break;
                }
            }
        }
        return withoutDrawInStore;
    }
    private void showAddressPlaceholder() {
        placeholder_address.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
    }
    private void hideAddressPlaceholder() {
        placeholder_address.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
    }


    // ----------------------------------------------- //
    // ---------------- Actions methods -------------- //
    // ----------------------------------------------- //
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Analytics record an added address only when the address screen reported RESULT_OK.
        if (requestCode == ADD_ADDRESS && resultCode == Activity.RESULT_OK) {
            ExternalApis.getInstance().sendAddAddress();
        }

        // Add and edit both rebuild the pager from the cached cart, whatever the result code,
        // because the address screen may have saved a new cart before returning.
        if (requestCode == ADD_ADDRESS || requestCode == EDIT_ADDRESS) {
            Cart cart = new Cart();
            cart.setId(cartId);
            init();
        }

        // Runs for any result code of ADD_ADDRESS. It clears all borders and redraws one at the
        // new positionSelected through setInitialBorder.
        if (requestCode == ADD_ADDRESS) {
            cart = cartManager.getCart();
            if (cart.getShipping() != null && cart.getShipping().getAvailableAddresses() != null) {
                // After an address is added, the last valid address is taken as the new
                // selection so it gets the border. This index comes from the filtered list
                // that the pager holds.
                positionSelected = addresses.size()-1;
                if (pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
                    for (int j = 0; j < pager.getAdapter().getCount(); j++) {
                        View childAt = pager.getChildAt(j);
                        if (childAt == null) {
                            childAt = pager.getChildAt(j + 1);
                        } else {
                            RelativeLayout card_address = (RelativeLayout) childAt.findViewById(R.id.container_address_item);
                            GradientDrawable d = new GradientDrawable();
                            d.setColor(Color.WHITE);
                            d.setStroke(0, Color.WHITE);
                            card_address.setBackground(d);
                        }
                    }


                    setInitialBorder();
                }
            }
        }

        // After a successful login that started from the add button, the address screen opens
        // right away with ADD_ADDRESS, skipping a second tap.
        if (requestCode == ADD_ADDRESS_AFTER_LOGIN && resultCode == Activity.RESULT_OK) {
            Cart cart = new Cart();
            cart.setId(cartId);

            Intent intent = new Intent(getActivity(), AddressClientActivity.class);
            intent.putExtra("IsFromCheckout", true);
            intent.putExtra("add_address_cart", true);
            getActivity().startActivityForResult(intent, ADD_ADDRESS);
        }

        // Hides any keyboard left open by the returning screen, and the soft-input mode keeps it
        // hidden afterwards.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // After login from either the add or the edit flow, the client token is attached to the
        // cart. The loading dialog started here is dismissed by addClientReturn.
        if ((requestCode == ADD_ADDRESS_AFTER_LOGIN && resultCode == Activity.RESULT_OK) || (requestCode == EDIT_ADDRESS_AFTER_LOGIN && resultCode == Activity.RESULT_OK)) {

            if (!TextUtils.isEmpty(ClientUtil.getClient(getActivity()).getToken())) {
                final AddClient addClient = new AddClient();
                addClient.setCartId(cartId);
                addClient.setToken(ClientUtil.getClient(getActivity()).getToken());
                CartService.getInstance(getContext()).addClient(addClient, addClientReturn);
                ToolbarActivityHelper.showLoadingDialog(getActivity());
            }
        }
    }

    // Add client return
    CartCallback.CartReturn addClientReturn = new CartCallback.CartReturn() {
        // A client counts as complete when it has a name and a phone, plus a document when the
        // store configuration requires one. A complete client reloads this step; otherwise the
        // host is told to go back to the last step the user can reach.
        @Override
        public void returnSuccess(Cart cart) {
            ToolbarActivityHelper.dissmissLoadingDialog(getActivity());

            if (cart != null) {
                cartManager.saveCart(cart);
            }

            boolean isValidClient = true;

            if (StoreConfig.getInstance(getContext()).getConfigurationBoolean(ConfigurationEnum.hasDocument)
                    && cart != null
                    && cart.getClient() != null
                    && TextUtils.isEmpty(cart.getClient().getDocument())) {
                isValidClient = false;
            }

            if (cart != null
                    && cart.getClient() != null
                    && isValidClient
                    && !TextUtils.isEmpty(cart.getClient().getName())
                    && !TextUtils.isEmpty(cart.getClient().getPhone())) {
                init();
            } else {
                checkoutInterface.lastStepPossible();
            }
        }

        @Override
        public void returnError(MibevelError error) {
            showError(error);
        }
    };


    @Override
    public void setInitialBorder() {
        View childAt = pager.findViewWithTag("view" + positionSelected);

        if(childAt != null) {
            RelativeLayout card_address = (RelativeLayout) childAt.findViewById(R.id.container_address_item);
            GradientDrawable d = new GradientDrawable();
            d.setColor(Color.WHITE);
            d.setStroke(5, getResources().getColor(R.color.gray));
            card_address.setBackground(d);
        }
    }

    @Override
    public void addressClickItem(ClientAddress clientAddress) {

        if (disableEditAddress) {
            return;
        }

        if (!cart.isCanEditData()) {
            MibevelAlertDialog dialog = new MibevelAlertDialog(getActivity(), 0);
            dialog.setTitle(R.string.title_oops);
            dialog.setMessage(R.string.error_address_login);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, EDIT_ADDRESS_AFTER_LOGIN);
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();

        } else {
            ExternalApis.getInstance().sendEditAddress();

            Intent intent = new Intent(getActivity(), AddressClientActivity.class);
            intent.putExtra("ClientAddressExtra", new Gson().toJson(clientAddress));
            intent.putExtra("edit_address_cart", true);
            intent.putExtra("IsFromCheckout", true);
            getActivity().startActivityForResult(intent, EDIT_ADDRESS);
        }
    }

    /**
     * Protected, so a subclass can add work before the host advances to the next step.
     */
    protected void goNextStep() {
        checkoutInterface.nextStep();
    }

    /**
     * Codes -2, -3 and -1 show fixed platform Toasts, and the code is cast to int for the switch.
     * Any other code shows the custom toast only when the message has text, so an empty message
     * shows nothing beyond dismissing the loading dialog.
     */
    private void showError(MibevelError mibevelError) {
        ToolbarActivityHelper.dissmissLoadingDialog(getActivity());

        switch ((int) mibevelError.getCode()) {
            case -2:
                Toast.makeText(getActivity(), "Sem internet!", Toast.LENGTH_SHORT).show();
                break;
            case -3:
                Toast.makeText(getActivity(), getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(getActivity(), getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                break;
            default:
                if (!TextUtils.isEmpty(mibevelError.getMessage())) {
                    toast.setMessage(mibevelError);
                    toast.show();
                }
                break;
        }
    }


    // --------------------------------- //
    // Multi-freight methods
    // --------------------------------- //
    @Override
    public void onClickMultiFreight(FreightBySeller multiFreightBySeller, String screenTitle) {
        // Opens the per-seller delivery screen with the seller group as Gson JSON. It is started
        // without a request code, so no result comes back; the next onResume rereads the cached
        // cart through init.
        Intent intent = new Intent(getContext(), CheckoutSellersDeliveryActivity.class);
        intent.putExtra("MultiFreight", new Gson().toJson(multiFreightBySeller));
        // The title extra is added only when the title has text.
        if (!TextUtils.isEmpty(screenTitle)) {
            intent.putExtra("Scr3eNtit1e", screenTitle);
        }
        getContext().startActivity(intent);
    }

    @Override
    public void onClickRemoveSellerFromCart(final FreightBySeller multiFreightBySeller) {
        // The dialog lists the seller's cart items. Confirming deletes all of them in one call,
        // and deleteProductsReturn then redraws the step.
        final RemoveProductsFromCartInCheckoutDialog dialog = new RemoveProductsFromCartInCheckoutDialog(getContext(), multiFreightBySeller.getCartItems());
        dialog.setTitle(getContext().getResources().getString(R.string.confirm_remove_all_products_from_seller, multiFreightBySeller.getSellerName()));
        dialog.setBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRemoveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                ToolbarActivityHelper.showLoadingDialog(getActivity());
                // Chama API de exclusão de produtos
                CartService.getInstance(getContext()).deleteProducts(multiFreightBySeller.getCartItems(), deleteProductsReturn);
            }
        });
        dialog.show();
    }

    @Override
    public void onFreightSelect(Freight freight) {
        deliveryHelper.setSelectedFreight(freight);
        listMultiFreightSellers.get(0).setSelectedFreight(freight);

        if (freight.getAvailableDeliveryWindows() == null || freight.getAvailableDeliveryWindows().size() == 0) { // sem data de entrega
            ToolbarActivityHelper.showLoadingDialog(getActivity());
            CartUpdateRequest cartUpdateRequest = new CartUpdateRequest();
            cartUpdateRequest.setShippingId(freight.getId());
            cartUpdateRequest.setShippingCode(freight.getCode());
            cartUpdateRequest.setTotalOfProducts(cart.getTotalOfProducts());

            CartService.getInstance(getContext()).addFreight(cartUpdateRequest, addFreightReturn);
        }
    }

    @Override
    public void onDeliveryWindowSelect(DeliveryWindow slot) {
        Freight freight = listMultiFreightSellers.get(0).getSelectedFreight();
        freight.setSelectedDeliveryWindows(slot);
        MultiFreightRequest request = new MultiFreightRequest();
        request.setCartId(cartId);
        request.setFreights(new ArrayList<MultiFreightRequestItem>());
        for (CartItem item : listMultiFreightSellers.get(0).getCartItems()) {
            request.addFreight(new MultiFreightRequestItem(item.getSkuId(), freight.getId(), slot));
        }
        ToolbarActivityHelper.showLoadingDialog(getActivity());
        CartService.getInstance(getContext()).addMultiFreight(request, addFreightReturn);
    }
}
