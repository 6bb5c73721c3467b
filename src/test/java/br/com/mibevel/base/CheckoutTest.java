/*
 * Drives the checkout screens end to end under Robolectric against the local Backend. Each test
 * builds a cart through CartService, opens CheckoutActivity and walks its steps (delivery,
 * payment, resume) by tapping visible text or clicking ids, then checks the confirmation screen or
 * the orders the backend stored. Child screens such as the card list, card entry, two cards, store
 * pickup and seller delivery are built by hand from the intents the checkout started, and their
 * results are handed back with back(). Every action is followed by a Backend.await or idle() wait
 * before the next lookup, because requests answer asynchronously behind a progress dialog.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.fragment.CheckoutPaymentFragment;
import br.com.mibevel.base.fragment.CheckoutResumeFragment;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.AddClient;
import br.com.mibevel.provider.model.CardController;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.CartUpdateRequest;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.CreditCard;
import br.com.mibevel.provider.model.Freight;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.OrderInfo;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.store.MainActivity;
import br.com.mibevel.testing.Backend;
import br.com.mibevel.utils.ui.dialog.MibevelProgressDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Kept so tests can pause and resume the checkout, which replays its onResume after a child
     * screen has saved a choice without returning a result.
     */
    private ActivityController<CheckoutActivity> controller;
    private CheckoutActivity checkout;

    @Before
    public void setUp() {
        // As the user starts: the splash saves the store's configuration and theme; then Maria has signed in.
        Backend.start();
        // Written before MainActivity is set up so the splash already finds the flag when it
        // launches.
        MibevelConfig.getOurInstance().getSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("AlreadyOpen", true).commit();
        MainActivity splash = Robolectric.setupActivity(MainActivity.class);
        // The splash starting its next screen marks the end of its loading; peek leaves that
        // intent in the queue.
        Backend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ClientData client = new ClientData();
        client.setEmail("maria@exemplo.com.br");
        client.setToken("sessao-maria-1");
        // The saved client and the session both carry the token that cart() later sends in
        // AddClient, so the backend sees one signed-in client.
        ClientUtil.saveClient(RuntimeEnvironment.getApplication(), client);
        ClientUtil.setSession(RuntimeEnvironment.getApplication(), "sessao-maria-1");
        // Card slots live in a singleton that outlives a test, so both are cleared before each
        // test.
        CardController.getInstance().setCreditCard1(null);
        CardController.getInstance().setCreditCard2(null);
        // The toast holder is a shared instance, so a toast left showing by an earlier test is
        // cancelled here.
        MibevelToastNotification.getInstance(RuntimeEnvironment.getApplication()).cancel();
    }

    /** A new cart with these "sku:seller" items and the signed-in client, as the cart and login leave it. */
    private static Cart cart(String... skus) {
        List<CartItem> items = new ArrayList<>();
        for (String sku : skus) {
            CartItem item = new CartItem();
            item.setSkuId(sku.split(":")[0]);
            item.setSellerId(sku.split(":")[1]);
            item.setQuantity(1);
            items.add(item);
        }
        call(r -> CartService.getInstance(RuntimeEnvironment.getApplication()).addProduct(items, r));
        AddClient client = new AddClient();
        client.setToken("sessao-maria-1");
        return call(r -> CartService.getInstance(RuntimeEnvironment.getApplication()).addClient(client, r));
    }

    /**
     * Lets call() hand its own callback to whichever CartService method a caller picks.
     */
    interface Request {
        void send(CartCallback.CartReturn r);
    }

    /**
     * Blocks until the request answers and returns the cart; an error answer throws AssertionError
     * with the backend's message from inside the callback.
     */
    private static Cart call(Request request) {
        AtomicReference<Cart> cart = new AtomicReference<>();
        request.send(new CartCallback.CartReturn() {
            @Override
            public void returnSuccess(Cart result) {
                // Saving through CartManager is what lets the checkout screens, opened later, read
                // this cart.
                new CartManager(RuntimeEnvironment.getApplication()).saveCart(result);
                cart.set(result);
            }

            @Override
            public void returnError(MibevelError error) {
                throw new AssertionError(error.getMessage());
            }
        });
        Backend.await(() -> cart.get() != null);
        return cart.get();
    }

    /** The cart with its normal delivery chosen, as step 1 leaves it. */
    private static Cart normalFreight(Cart cart) {
        CartUpdateRequest request = new CartUpdateRequest();
        for (Freight freight : cart.getShipping().getAllFreights()) {
            if ("normal".equals(freight.getCode())) {
                request.setShippingId(freight.getId());
            }
        }
        return call(r -> CartService.getInstance(RuntimeEnvironment.getApplication()).addFreight(request, r));
    }

    private void openCheckout() {
        // setup() takes the activity through create, start and resume, and idle() then waits for
        // its first request.
        controller = Robolectric.buildActivity(CheckoutActivity.class).setup();
        checkout = controller.get();
        idle();
    }

    /**
     * Returns the fragment now shown in the checkout container, which is the current step.
     */
    private Fragment step() {
        return checkout.getSupportFragmentManager().findFragmentById(R.id.checkout_container);
    }

    /** Runs the looper until the loading dialog of a request is gone. */
    private static void idle() {
        // Every dialog ever shown is checked, so this is true at once when none is showing and
        // false while any progress dialog is still up.
        Backend.await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof MibevelProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Depth-first search for the first TextView whose text contains the given text; a view that is
     * not VISIBLE is skipped with its whole subtree, so rows hidden in another step never match.
     * Returns null when nothing matches.
     */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row showing this text, as a finger would. */
    private static void tap(Activity activity, String text) {
        // Waits until the text is on screen, since rows appear only after their request answers.
        Backend.await(() -> find(activity.getWindow().getDecorView(), text) != null);
        View view = find(activity.getWindow().getDecorView(), text);
        // The text usually sits inside a clickable row, so the search climbs parents until one has
        // a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static String dialogMessage() {
        // Works only for dialogs that put their message in the standard android.R.id.message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks the step's button and waits until a fragment of the given class is resumed in the
     * container, so the next lookups see the new step and not the old one.
     */
    private void next(int button, Class<? extends Fragment> step) {
        checkout.findViewById(button).performClick();
        Backend.await(() -> step.isInstance(step()) && step().isResumed());
    }

    /** Types a card on AddCardActivity as MyCardsActivity opens it; returns the screen after saving. */
    private static AddCardActivity addCard(Intent intent, String number, String validate) {
        AddCardActivity addCard = Robolectric.buildActivity(AddCardActivity.class, intent).setup().get();
        ((EditText) addCard.findViewById(R.id.add_card_number_edit)).setText(number);
        ((EditText) addCard.findViewById(R.id.add_card_name_edit)).setText("MARIA OLIVEIRA");
        ((EditText) addCard.findViewById(R.id.add_card_validate_edit)).setText(validate);
        ((EditText) addCard.findViewById(R.id.add_card_cvv_edit)).setText("123");
        addCard.findViewById(R.id.add_card_save).performClick();
        return addCard;
    }

    /** Passes a finished screen's result back to the screen that started it. */
    private static void back(Activity from, Activity to, Intent request) {
        Backend.await(from::isFinishing);
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** The next screen of this class that the app started; earlier starts of other screens are passed over. */
    private static Intent started(Class<?> screen) {
        AtomicReference<Intent> found = new AtomicReference<>();
        Backend.await(() -> {
            // Each polled intent is consumed, so starts of other screens are dropped for good;
            // polling repeats until one of the wanted class appears.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found.set(next);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** Step 3: places the order; returns the order the confirmation screen shows. */
    private OrderInfo placeOrder() {
        checkout.findViewById(R.id.checkout_resume_place_order).performClick();
        Intent intent = started(PlaceOrderViewActivity.class);
        OrderInfo order = new Gson().fromJson(intent.getStringExtra(PlaceOrderViewActivity.ORDER), OrderInfo.class);
        PlaceOrderViewActivity placed = Robolectric.buildActivity(PlaceOrderViewActivity.class, intent).setup().get();
        assertTrue(Backend.texts(placed).contains("Pedido nº " + order.getOrderId()));
        return order;
    }

    /** Applies the gift card of this code in the payment step's footer, then scrolls back to the first method. */
    private void giftCard(String redemptionCode) {
        RecyclerView rows = checkout.findViewById(R.id.checkout_payment_recycler);
        // The voucher field is in the footer, the last adapter row, which exists as a view only
        // once scrolled into place.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Backend.await(() -> checkout.findViewById(R.id.adapter_payment_footer_voucher) != null);
        EditText code = checkout.findViewById(R.id.adapter_payment_footer_voucher);
        code.setText(redemptionCode);
        // The DONE action is what submits the code; the wait below lasts until the applied message
        // is shown.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Backend.await(() -> find(checkout.getWindow().getDecorView(), "Vale-presente aplicado") != null);
        // Scrolling back binds the first payment rows again so tap() can find them by text.
        rows.scrollToPosition(0);
    }

    @Test
    public void newCardPaysTheRestOfAGiftCardInTheChosenInstallments() {
        cart("701:1");
        openCheckout();
        tap(checkout, "Entrega normal");
        next(R.id.go_to_paymenyt_button, CheckoutPaymentFragment.class);
        giftCard("PRESENTE50");

        tap(checkout, "Cartão de crédito");
        ShadowActivity.IntentForResult myCardsRequest = shadowOf(checkout).getNextStartedActivityForResult();
        MyCardsActivity myCards = Robolectric.buildActivity(MyCardsActivity.class, myCardsRequest.intent).setup().get();
        shadowOf(myCards).clickMenuItem(R.id.menu_add_item);
        ShadowActivity.IntentForResult addCardRequest = shadowOf(myCards).getNextStartedActivityForResult();
        // The card screen returns to the card list, which is then saved and returns to the
        // checkout, in that order.
        back(addCard(addCardRequest.intent, "4111 1111 1111 1111", "12/30"), myCards, addCardRequest.intent);
        myCards.findViewById(R.id.my_cards_installment_layout).performClick();
        Dialog installments = ShadowDialog.getLatestDialog();
        // The remaining 299,90 split in three is 99,966…, shown rounded as 99,97 per installment,
        // so the row text is "3x de" and that amount.
        String threeTimes = "3x de " + Methods.floatToStringCurrency(myCards, 99.97f); // R$ 349,90 less R$ 50,00
        find(installments.getWindow().getDecorView(), threeTimes).performClick();
        installments.findViewById(R.id.dialog_my_cards_ok_btn).performClick();
        assertTrue(find(myCards.getWindow().getDecorView(), threeTimes) != null);
        myCards.findViewById(R.id.my_cards_save).performClick();
        back(myCards, checkout, myCardsRequest.intent);

        next(R.id.checkout_payment_next, CheckoutResumeFragment.class);
        assertTrue(find(checkout.getWindow().getDecorView(), "Cartão final 1111\n" + threeTimes) != null);
        OrderInfo order = placeOrder();
        assertEquals(2, order.getPaymentType());
        JsonObject placed = null;
        // Searches all stored orders for the one with the placed id; placed stays null if none
        // matches.
        for (JsonElement e : Backend.start().store().list("orders")) {
            placed = order.getOrderId().equals(e.getAsJsonObject().get("id").getAsString()) ? e.getAsJsonObject() : placed;
        }
        // The stored cart's first selected payment method must carry the three installments chosen
        // in the dialog.
        assertEquals(3, placed.getAsJsonObject("cart").getAsJsonObject("payment").getAsJsonArray("selectedPaymentMethods")
                .get(0).getAsJsonObject().getAsJsonObject("selectedInstallment").get("count").getAsInt());

        OrdersListActivity list = Robolectric.setupActivity(OrdersListActivity.class);
        Backend.await(() -> Backend.texts(list).contains("Pedido " + order.getOrderId()));
    }

    @Test
    public void savedCardPaysWithItsSecurityCodeAlone() {
        cart("101:1");
        openCheckout();
        tap(checkout, "Entrega normal");
        next(R.id.go_to_paymenyt_button, CheckoutPaymentFragment.class);

        tap(checkout, "Cartão de crédito");
        ShadowActivity.IntentForResult myCardsRequest = shadowOf(checkout).getNextStartedActivityForResult();
        MyCardsActivity myCards = Robolectric.buildActivity(MyCardsActivity.class, myCardsRequest.intent).setup().get();
        Backend.await(() -> find(myCards.getWindow().getDecorView(), "4242") != null);
        ((EditText) myCards.findViewById(R.id.my_cards_cvv)).setText("321");
        myCards.findViewById(R.id.my_cards_save).performClick();
        back(myCards, checkout, myCardsRequest.intent);

        next(R.id.checkout_payment_next, CheckoutResumeFragment.class);
        assertTrue(find(checkout.getWindow().getDecorView(), "Cartão final 4242") != null);
        assertEquals("Pagamento aprovado", placeOrder().getStatus());
    }

    @Test
    public void withdrawInStorePaidByBankSlip() {
        cart("101:1");
        openCheckout();
        tap(checkout, "Retirar na loja");
        WithdrawInStoreActivity withdraw = Robolectric.buildActivity(WithdrawInStoreActivity.class,
                started(WithdrawInStoreActivity.class)).setup().get();
        ((Spinner) withdraw.findViewById(R.id.withdraw_in_store_states)).setSelection(1);
        Backend.await(() -> withdraw.findViewById(R.id.withdraw_in_store_city).isEnabled());
        ((Spinner) withdraw.findViewById(R.id.withdraw_in_store_city)).setSelection(1);
        Backend.await(() -> withdraw.findViewById(R.id.withdraw_in_store_local).isEnabled());
        ((Spinner) withdraw.findViewById(R.id.withdraw_in_store_local)).setSelection(1);
        withdraw.findViewById(R.id.i_radio_button).performClick();
        withdraw.findViewById(R.id.withdraw_in_store_finish).performClick();
        Backend.await(withdraw::isFinishing);

        // The pickup screen is not started for a result, so the checkout learns the choice by
        // running its resume again.
        controller.pause().resume();
        Backend.await(() -> find(checkout.getWindow().getDecorView(), "Retirar em") != null);
        next(R.id.go_to_paymenyt_button, CheckoutPaymentFragment.class);
        tap(checkout, "Boleto bancário");

        next(R.id.checkout_payment_next, CheckoutResumeFragment.class);
        OrderInfo order = placeOrder();
        assertEquals(4, order.getPaymentType());
        // The invoice link must end with the order's own invoice path under the cart API.
        assertTrue(order.getInvoiceUrl().endsWith("/api/cart/orders/" + order.getOrderId() + "/invoice"));
    }

    @Test
    public void twoSellersPaidWithTwoCards() {
        cart("101:1", "601:2");
        openCheckout();
        for (String product : new String[]{"Café Torrado e Moído 500g", "Água Mineral sem Gás 1,5L"}) {
            tap(checkout, product);
            CheckoutSellersDeliveryActivity seller = Robolectric.buildActivity(CheckoutSellersDeliveryActivity.class,
                    started(CheckoutSellersDeliveryActivity.class)).setup().get();
            tap(seller, "Entrega normal");
            seller.findViewById(R.id.btn_next).performClick();
            Backend.await(seller::isFinishing);
            // Each seller screen is not started for a result either, so the checkout resumes to
            // read what it saved.
            controller.pause().resume();
            idle();
        }
        next(R.id.go_to_paymenyt_button, CheckoutPaymentFragment.class);

        tap(checkout, "Dois cartões de crédito");
        ShadowActivity.IntentForResult twoCardsRequest = shadowOf(checkout).getNextStartedActivityForResult();
        TwoCardsActivity twoCards = Robolectric.buildActivity(TwoCardsActivity.class, twoCardsRequest.intent).setup().get();
        String[] numbers = {"4111 1111 1111 1111", "5555 5555 5555 4444"};
        int[] cards = {R.id.two_cards_card_1, R.id.two_cards_card_2};
        // Each pass opens the card list from one card slot, adds a new card there and returns it
        // to the two-cards screen.
        for (int i = 0; i < 2; i++) {
            twoCards.findViewById(cards[i]).performClick();
            ShadowActivity.IntentForResult myCardsRequest = shadowOf(twoCards).getNextStartedActivityForResult();
            MyCardsActivity myCards = Robolectric.buildActivity(MyCardsActivity.class, myCardsRequest.intent).setup().get();
            shadowOf(myCards).clickMenuItem(R.id.menu_add_item);
            ShadowActivity.IntentForResult addCardRequest = shadowOf(myCards).getNextStartedActivityForResult();
            back(addCard(addCardRequest.intent, numbers[i], "12/30"), myCards, addCardRequest.intent);
            back(myCards, twoCards, myCardsRequest.intent);
        }
        EditText value1 = twoCards.findViewById(R.id.two_cads_1_value);
        Backend.await(() -> value1.isShown());
        // The first card gets 30,00; the resume step must then show the first card paying "1x de"
        // that amount.
        value1.setText("30,00");
        value1.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        twoCards.findViewById(R.id.two_cards_next).performClick();
        back(twoCards, checkout, twoCardsRequest.intent);

        next(R.id.checkout_payment_next, CheckoutResumeFragment.class);
        assertTrue(find(checkout.getWindow().getDecorView(), "Cartão final 1111\n1x de " + Methods.floatToStringCurrency(checkout, 30f)) != null);
        assertTrue(find(checkout.getWindow().getDecorView(), "Cartão final 4444") != null);
        checkout.findViewById(R.id.checkout_resume_place_order).performClick();
        // Only checks that the confirmation screen was started.
        started(PlaceOrderViewActivity.class);
    }

    @Test
    public void deliveryWindowIsAskedForAndThenSent() {
        cart("101:1");
        openCheckout();
        tap(checkout, "Entrega agendada");
        checkout.findViewById(R.id.go_to_paymenyt_button).performClick();
        assertEquals(checkout.getString(R.string.error_address_checkout_next_button_delivery_windows_date), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        checkout.findViewById(R.id.container_delivery_date).performClick();
        for (int[] ids : new int[][]{{R.id.select_date_radio_group, R.id.select_date_btn}, {R.id.select_time_radio_group, R.id.select_time_btn}}) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((RadioButton) ((RadioGroup) dialog.findViewById(ids[0])).getChildAt(0)).setChecked(true);
            dialog.findViewById(ids[1]).performClick();
        }
        idle();
        // Waits until the saved cart's first item has a window id above zero, meaning the choice
        // reached the cart.
        Backend.await(() -> new CartManager(checkout).getCart().getItems().get(0).getSelectedDeliveryWindowId() > 0);
        next(R.id.go_to_paymenyt_button, CheckoutPaymentFragment.class);
    }

    @Test
    public void cardNumberOfNoBrandIsRefused() {
        cart("101:1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCardActivity.class).putExtra(MyCardsActivity.IS_TWO_CARDS, true);
        AddCardActivity addCard = addCard(intent, "1234 5678 9012 3456", "12/30");
        assertEquals(addCard.getString(R.string.error_credit_card_number_invalid),
                ((EditText) addCard.findViewById(R.id.add_card_number_edit)).getError().toString());
        assertTrue(!addCard.isFinishing());
    }

    @Test
    public void expiredCardIsRefusedWhenPlacingTheOrder() {
        normalFreight(cart("101:1"));
        CartUpdateRequest payment = new CartUpdateRequest();
        payment.setPaymentId(1);
        call(r -> CartService.getInstance(RuntimeEnvironment.getApplication()).setPayment(payment, r));
        CreditCard card = new CreditCard();
        card.setCardNumber("4111111111111111");
        card.setDueDate("01/20");
        card.setCVV("123");
        CardController.getInstance().setCreditCard1(card);

        openCheckout();
        checkout.setClickStep(3);
        idle();
        checkout.findViewById(R.id.checkout_resume_place_order).performClick();
        // The refusal arrives as a popup window whose content must contain "Cartão vencido.".
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Cartão vencido.") != null);
        // Every intent the checkout started is drained, and none may be the confirmation screen.
        for (Intent next; (next = shadowOf(checkout).getNextStartedActivity()) != null; ) {
            assertTrue(next.getComponent() == null || !PlaceOrderViewActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void giftCardCoveringTheTotalNeedsNoOtherPayment() {
        normalFreight(cart("101:1"));
        openCheckout();
        // setClickStep jumps to the payment step, so the wait is for that fragment and not a
        // button click.
        checkout.setClickStep(2);
        Backend.await(() -> step() instanceof CheckoutPaymentFragment && step().isResumed());
        giftCard("PRESENTE1000");

        next(R.id.checkout_payment_next, CheckoutResumeFragment.class);
        OrderInfo order = placeOrder();
        assertEquals(1, order.getPaymentType());
        assertEquals("Pagamento aprovado", order.getStatus());
    }
}
