package br.com.mibevel.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mibevel.base.PlaceOrderViewActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.ResumeProductsActivity;
import br.com.mibevel.base.adapter.CheckoutPaymentAdapter;
import br.com.mibevel.base.adapter.CheckoutResumeProductsAdapter;
import br.com.mibevel.base.adapter.CheckoutResumeProductsByPackageAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.interfaces.CheckoutInterface;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.ContainerDeliveryFieldsHelper;
import br.com.mibevel.base.widget.MibevelCartPricesFooter;
import br.com.mibevel.base.widget.MibevelCheckoutController;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.CardController;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.FreightBySeller;
import br.com.mibevel.provider.model.GiftCard;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.OrderInfo;
import br.com.mibevel.provider.model.PaymentMethod;
import br.com.mibevel.provider.model.PlaceOrder;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkout step 3: the items (by seller package when there are several sellers), delivery,
 * address, payment and totals of the cart, and placing the order, which ends on
 * PlaceOrderViewActivity.
 */
public class CheckoutResumeFragment extends Fragment implements
        CheckoutResumeProductsAdapter.IntentForResumeProductsActivity,
        CheckoutResumeProductsByPackageAdapter.IntentForResumeProductsActivity {

    private CartManager cartManager;
    private Cart cart;
    private MibevelToastNotification toast;
    private MibevelCheckoutController.Listener checkoutInterface;

    private RecyclerView products;
    private TextView delivery;
    private TextView address;
    private TextView payment;
    private TextView values;
    private MibevelCartPricesFooter footer;

    private final CartCallback.PlaceOrderReturn placeOrderReturn = new CartCallback.PlaceOrderReturn() {
        @Override
        public void returnSuccess(OrderInfo order) {
            ToolbarActivityHelper.dissmissLoadingDialog(getActivity());

            CardController.getInstance().setCreditCard1(null);
            CardController.getInstance().setCreditCard2(null);
            if (order.getCart() != null) {
                cartManager.saveCart(order.getCart());
            }

            Intent intent = new Intent(getActivity(), PlaceOrderViewActivity.class);
            intent.putExtra(PlaceOrderViewActivity.ORDER, new Gson().toJson(order));
            startActivity(intent);
            getActivity().finish();
        }

        @Override
        public void returnError(MibevelError error) {
            CheckoutPaymentFragment.showError(CheckoutResumeFragment.this, toast, error);
        }
    };

    public static CheckoutResumeFragment newInstance() {
        Bundle args = new Bundle();
        CheckoutResumeFragment fragment = new CheckoutResumeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cartManager = new CartManager(getContext());
        checkoutInterface = (MibevelCheckoutController.Listener) getContext();
        toast = MibevelToastNotification.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout_resume, container, false);

        products = (RecyclerView) view.findViewById(R.id.checkout_resume_products);
        products.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        delivery = (TextView) view.findViewById(R.id.checkout_resume_delivery);
        address = (TextView) view.findViewById(R.id.checkout_resume_address);
        payment = (TextView) view.findViewById(R.id.checkout_resume_payment);
        values = (TextView) view.findViewById(R.id.checkout_resume_values);
        footer = (MibevelCartPricesFooter) view.findViewById(R.id.cart_footer);

        view.findViewById(R.id.checkout_resume_edit_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalApis.getInstance().sendClickEditAddressInCheckoutResume();
                checkoutInterface.setClickStep(CheckoutInterface.Companion.getDEFAULT_STEP_ADDRESS());
            }
        });
        view.findViewById(R.id.checkout_resume_edit_payment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalApis.getInstance().sendClickEditPaymentInCheckoutResume();
                checkoutInterface.setClickStep(CheckoutInterface.Companion.getDEFAULT_STEP_PAYMENT());
            }
        });
        view.findViewById(R.id.checkout_resume_place_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        init();

        ExternalApis.getInstance().initialize(getActivity().getApplication(), getContext());
        ExternalApis.getInstance().sendScreen(getActivity(), getString(R.string.screen_name_checkout_resume));
    }

    @Override
    public void onPause() {
        super.onPause();

        ExternalApis.getInstance().close(getContext());
    }

    private void init() {
        cart = cartManager.getCart();
        footer.setCart(cart);

        List<FreightBySeller> sellers = ContainerDeliveryFieldsHelper.getSellers(cart);
        if (sellers.size() > 1) {
            delivery.setVisibility(View.GONE);
            products.setAdapter(new CheckoutResumeProductsByPackageAdapter(getContext(), cart, sellers, this));
        } else {
            products.setAdapter(new CheckoutResumeProductsAdapter(getContext(), cart.getItems(), this));
            if (sellers.size() == 1 && sellers.get(0).getSelectedFreight() != null) {
                delivery.setVisibility(View.VISIBLE);
                delivery.setText(ContainerDeliveryFieldsHelper.formatFreightForFinal(getContext(),
                        sellers.get(0).getSelectedFreight(), sellers.get(0).getSelectedFreight().getSelectedDeliveryWindows()));
            } else {
                delivery.setVisibility(View.GONE);
            }
        }

        if (cart.getShipping() != null && cart.getShipping().getSelectedAddress() != null) {
            address.setText(cart.getShipping().getSelectedAddress().toFormattedString());
        } else {
            address.setText("");
        }

        payment.setText(getPaymentDescription());

        String text = getString(R.string.label_checkout_resume_products, Methods.floatToStringCurrency(getContext(), cart.getTotalOfProducts()))
                + "\n" + getString(R.string.label_checkout_resume_shipping, Methods.floatToStringCurrencyWithFreeLabel(getContext(), cart.getTotalShipping()));
        if (cart.getDiscount() > 0) {
            text += "\n" + getString(R.string.label_checkout_resume_discount, Methods.floatToStringCurrency(getContext(), cart.getDiscount()));
        }
        values.setText(text);
    }

    /**
     * One line per chosen method (with its installments, and the last digits of the card paying
     * it), then the gift card.
     */
    private String getPaymentDescription() {
        List<String> lines = new ArrayList<>();
        if (cart.getPayment() == null) {
            return "";
        }
        if (cart.getPayment().getSelectedPaymentMethods() != null) {
            List<String> cards = new ArrayList<>();
            if (CardController.getInstance().getArrayCards() != null) {
                for (int i = 0; i < CardController.getInstance().getArrayCards().size(); i++) {
                    String number = CardController.getInstance().getArrayCards().get(i).getCardNumber();
                    cards.add(number != null && number.length() > 4 ? number.substring(number.length() - 4) : "");
                }
            }
            for (int i = 0; i < cart.getPayment().getSelectedPaymentMethods().size(); i++) {
                PaymentMethod method = cart.getPayment().getSelectedPaymentMethods().get(i);
                List<PaymentMethod> item = new ArrayList<>();
                item.add(method);
                String line = CheckoutPaymentAdapter.getText(getContext(), item);
                if (i < cards.size() && !TextUtils.isEmpty(cards.get(i))) {
                    line += " - " + getString(R.string.checkout_creditcard_selected, cards.get(i));
                }
                if (method.getSelectedInstallment() != null) {
                    line += "\n" + getString(R.string.label_product_installments, method.getSelectedInstallment().getCount(),
                            Methods.floatToStringCurrency(getContext(), method.getSelectedInstallment().getValue()));
                }
                lines.add(line);
            }
        }
        if (cart.getPayment().getGiftCards() != null) {
            for (GiftCard giftCard : cart.getPayment().getGiftCards()) {
                lines.add(getString(R.string.label_payment_gift_text) + ": " + Methods.floatToStringCurrency(getContext(), giftCard.getBalance()));
            }
        }
        return TextUtils.join("\n", lines);
    }

    private void placeOrder() {
        ExternalApis.getInstance().sendChangeCheckoutStep(getString(R.string.label_checkout_place_order));

        PlaceOrder placeOrder = new PlaceOrder();
        placeOrder.setCartId(cartManager.getCartId());
        placeOrder.setCreditCards(CardController.getInstance().getArrayCards());

        ToolbarActivityHelper.showLoadingDialog(getActivity());
        CartService.getInstance(getContext()).placeOrder(placeOrder, placeOrderReturn);
    }

    @Override
    public Intent intentForResumeProductsActivity() {
        Intent intent = new Intent(getContext(), ResumeProductsActivity.class);
        intent.putExtra(ResumeProductsActivity.KEY_TITLE, getString(R.string.label_products));
        intent.putExtra(ResumeProductsActivity.KEY_CART_ITEMS, new Gson().toJson(cart.getItems()));
        return intent;
    }
}
