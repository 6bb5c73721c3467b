/*
 * Runs the payment step of checkout against the cart saved by CartManager. init reads that cart
 * and hands its prices to the footer and its available and selected methods to the adapter. A row
 * click either starts a card screen for a result or sets a method at once. setPayment and
 * applyGiftCard both build AddPayment lists and send them through sendPayment. The shared
 * setPaymentReturn saves the returned cart, refreshes the view and asks the host activity to
 * update its steps. The host activity has to implement MibevelCheckoutController.Listener.
 */
package br.com.mibevel.base.fragment;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.Toast;

import br.com.mibevel.base.AddCardTransparentActivity;
import br.com.mibevel.base.CheckoutActivity;
import br.com.mibevel.base.MyCardsActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.TwoCardsActivity;
import br.com.mibevel.base.adapter.CheckoutPaymentAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.checkout.CheckoutController;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.base.widget.MibevelCartPricesFooter;
import br.com.mibevel.base.widget.MibevelCheckoutController;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.AddPayment;
import br.com.mibevel.provider.model.CardController;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CreditCard;
import br.com.mibevel.provider.model.GiftCard;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Payment;
import br.com.mibevel.provider.model.PaymentMethod;
import br.com.mibevel.provider.model.PaymentRequest;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkout step 2: the payment types of the cart, each row opening the screen of its type (stored
 * or new card, two cards, transparent card) or choosing its method at once, and the gift card.
 */
public class CheckoutPaymentFragment extends Fragment implements CheckoutPaymentAdapter.CheckoutPaymentListener {

    /**
     * Request codes for the card screens, which are started from the host activity;
     * onActivityResult tells their results apart by these values.
     */
    public static final int REQUEST_CREDIT_CARD = 1240;
    public static final int REQUEST_TWO_CARDS = 1241;
    public static final int REQUEST_TRANSPARENT_CREDIT_CARD = 1242;

    private CartManager cartManager;
    /**
     * Snapshot refreshed by init and read by clickItem, setPayment, applyGiftCard and
     * onActivityResult.
     */
    private Cart cart;
    private CheckoutPaymentAdapter adapter;
    private MibevelCartPricesFooter footer;
    private MibevelToastNotification toast;
    /**
     * The host activity, cast in onCreate; a host that does not implement the listener fails there
     * with ClassCastException.
     */
    private MibevelCheckoutController.Listener checkoutInterface;

    /**
     * One callback serves every payment request, so method changes and gift cards finish the same
     * way.
     */
    private final CartCallback.CartReturn setPaymentReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(Cart requestCart) {
            // Closes the loading dialog opened in sendPayment; showError closes it on the failure
            // path.
            ToolbarActivityHelper.dissmissLoadingDialog(getActivity());
            // Saved before init, which reads the cart back from CartManager rather than from this
            // answer.
            cartManager.saveCart(requestCart);
            init();

            // A toast shows only when the first message has text; an empty list or a null first
            // message shows nothing.
            if (requestCart.getMessages() != null && requestCart.getMessages().size() > 0
                    && requestCart.getMessages().get(0).getMessage() != null) {
                toast.setMessages(requestCart.getMessages());
                toast.show();
            }
            // Lets the host re-evaluate its steps now that the cart's payment has changed.
            checkoutInterface.updateSteps();
        }

        @Override
        public void returnError(MibevelError error) {
            showError(CheckoutPaymentFragment.this, toast, error);
        }
    };

    /**
     * Shows a failed checkout request the way the address step does: a toast for the codes of no
     * connection and unexpected answers, the server's message otherwise.
     */
    static void showError(Fragment fragment, MibevelToastNotification toast, MibevelError error) {
        ToolbarActivityHelper.dissmissLoadingDialog(fragment.getActivity());
        // Only the codes -2, -3 and -1 get fixed texts; -2 uses a literal rather than a string
        // resource.
        switch (error.getCode()) {
            case -2:
                Toast.makeText(fragment.getActivity(), "Sem internet!", Toast.LENGTH_SHORT).show();
                break;
            case -3:
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                break;
            default:
                // A server error with no message shows nothing, though the loading dialog was
                // still dismissed above.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    toast.setMessage(error);
                    toast.show();
                }
                break;
        }
    }

    public static CheckoutPaymentFragment newInstance() {
        // Arguments stay empty; all data comes from the saved cart.
        Bundle args = new Bundle();
        CheckoutPaymentFragment fragment = new CheckoutPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cartManager = new CartManager(getContext());
        // getContext() is the host activity here, so that activity has to implement the listener.
        checkoutInterface = (MibevelCheckoutController.Listener) getContext();
        toast = MibevelToastNotification.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout_payment, container, false);

        footer = (MibevelCartPricesFooter) view.findViewById(R.id.cart_footer);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.checkout_payment_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CheckoutPaymentAdapter(getContext(), this);
        recycler.setAdapter(adapter);

        view.findViewById(R.id.checkout_payment_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows a cart changed by another screen when the user returns.
        init();

        ExternalApis.getInstance().initialize(getActivity().getApplication(), getContext());
        ExternalApis.getInstance().sendScreen(getActivity(), getString(R.string.screen_name_checkout_payment));
    }

    @Override
    public void onPause() {
        super.onPause();

        ExternalApis.getInstance().close(getContext());
    }

    private void init() {
        cart = cartManager.getCart();
        footer.setCart(cart);
        // Without a payment or its available methods, the footer still updates but the list keeps
        // its previous content.
        if (cart.getPayment() != null && cart.getPayment().getAvailablePaymentMethods() != null) {
            adapter.setPayment(cart);
            adapter.setPaymentSelected(cart.getPayment().getSelectedPaymentMethod());
        }
    }

    private void next() {
        ExternalApis.getInstance().sendChangeCheckoutStep(getString(R.string.label_next));
        // CheckoutController decides whether the step is complete; if it is not, an alert asks for
        // a payment and the step stays.
        if (new CheckoutController(getContext()).isPaymentComplete(cart)) {
            checkoutInterface.nextStep();
            return;
        }
        MibevelAlertDialog dialog = new MibevelAlertDialog(getActivity(), 1);
        dialog.setTitle(R.string.title_oops);
        dialog.setMessage(R.string.error_checkout_payment_not_selected);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    @Override
    public void clickItem(int type) {
        // The three card types open their own screens; every other type is set from the methods
        // the cart offers for it.
        if (type == Payment.PaymentType.CreditCard) {
            getActivity().startActivityForResult(new Intent(getActivity(), MyCardsActivity.class), REQUEST_CREDIT_CARD);
        } else if (type == Payment.PaymentType.TwoCreditCard) {
            getActivity().startActivityForResult(new Intent(getActivity(), TwoCardsActivity.class), REQUEST_TWO_CARDS);
        } else if (type == Payment.PaymentType.TransparentCreditCard) {
            getActivity().startActivityForResult(new Intent(getActivity(), AddCardTransparentActivity.class), REQUEST_TRANSPARENT_CREDIT_CARD);
        } else {
            // Available methods are grouped by the type's string name, so this type's list has to
            // be present in the map.
            final List<PaymentMethod> methods = cart.getPayment().getAvailablePaymentMethods().get(Payment.PaymentType.toString(type));
            // A single method is set at once with one installment, with no dialog.
            if (methods.size() == 1) {
                setPayment(methods.get(0), 1);
                return;
            }
            // A type offering several methods (banks, ways to pay on delivery) asks which one.
            String[] names = new String[methods.size()];
            for (int i = 0; i < methods.size(); i++) {
                names[i] = methods.get(i).getName();
            }
            MibevelAlertDialog dialog = new MibevelAlertDialog(getActivity(), 0);
            dialog.setTitle(CheckoutPaymentAdapter.getText(getContext(), methods));
            dialog.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // A method picked from the dialog is always paid in one installment.
                    setPayment(methods.get(which), 1);
                }
            });
            dialog.create().show();
        }
    }

    /**
     * Pays the whole cart with one method; the cards of an earlier card payment are dropped unless
     * the method is the transparent card itself.
     */
    private void setPayment(PaymentMethod method, int installment) {
        ExternalApis.getInstance().sendSetPaymentMethod(method.getName());
        // Card 1 is kept only for the transparent card, whose details onActivityResult has just
        // stored; card 2 is always cleared, since one method now pays everything.
        if (method.getType() != Payment.PaymentType.TransparentCreditCard) {
            CardController.getInstance().setCreditCard1(null);
        }
        CardController.getInstance().setCreditCard2(null);

        AddPayment addPayment = new AddPayment();
        addPayment.setMethodId(String.valueOf(method.getId()));
        addPayment.setInstallment(installment);
        // One payment covers the whole cart total, and the cart's current gift cards are sent
        // again so that choosing a method keeps them.
        addPayment.setValue(cart.getTotal());
        List<AddPayment> payments = new ArrayList<>();
        payments.add(addPayment);
        sendPayment(payments, cart.getPayment().getGiftCards());
    }

    private void sendPayment(List<AddPayment> payments, List<GiftCard> giftCards) {
        PaymentRequest request = new PaymentRequest();
        // Payments and gift cards always go together, so each caller builds the complete set.
        request.setCartId(cartManager.getCartId());
        request.setPayments(payments);
        request.setGiftCards(giftCards);

        ToolbarActivityHelper.showLoadingDialog(getActivity());
        CartService.getInstance(getContext()).setPayment(request, setPaymentReturn);
    }

    /**
     * Applies the code as the cart's gift card, keeping the payments already chosen; an empty code
     * removes the gift card.
     */
    @Override
    public void applyGiftCard(String code) {
        List<AddPayment> payments = new ArrayList<>();
        if (cart.getPayment().getSelectedPaymentMethods() != null) {
            for (PaymentMethod method : cart.getPayment().getSelectedPaymentMethods()) {
                AddPayment addPayment = new AddPayment();
                addPayment.setMethodId(String.valueOf(method.getId()));
                // Without a selected installment, the entry carries only the method id.
                if (method.getSelectedInstallment() != null) {
                    addPayment.setInstallment(method.getSelectedInstallment().getCount());
                    addPayment.setValue(method.getSelectedInstallment().getTotal());
                }
                payments.add(addPayment);
            }
        }

        List<GiftCard> giftCards = new ArrayList<>();
        // A null or zero-length code sends an empty list; a code is trimmed only when it is added.
        if (!TextUtils.isEmpty(code)) {
            GiftCard giftCard = new GiftCard();
            giftCard.setRedemptionCode(code.trim());
            giftCards.add(giftCard);
        }
        sendPayment(payments, giftCards);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed transparent-card result that has data and the flag set takes this
        // branch.
        if (requestCode == REQUEST_TRANSPARENT_CREDIT_CARD && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra(CheckoutActivity.TRANSPARENT_CREDIT_CARD, false)) {
            // The card comes back as Gson JSON and is stored as card 1 before setPayment, which
            // keeps card 1 for this type.
            CreditCard creditCard = new Gson().fromJson(data.getStringExtra(CheckoutActivity.CREDIT_CARD), CreditCard.class);
            CardController.getInstance().setCreditCard1(creditCard);
            // Uses the first available transparent-card method.
            PaymentMethod method = cart.getPayment().getAvailablePaymentMethods()
                    .get(Payment.PaymentType.toString(Payment.PaymentType.TransparentCreditCard)).get(0);
            // Installments below 1, e.g. 0 when none was chosen, are sent as 1.
            setPayment(method, Math.max(1, creditCard.getInstallments()));
        } else if (requestCode == REQUEST_CREDIT_CARD || requestCode == REQUEST_TWO_CARDS) {
            // The card screens send the payment themselves and save the cart they get back.
            init();
            checkoutInterface.updateSteps();
        }
    }
}
