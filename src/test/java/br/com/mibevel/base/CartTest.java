/*
 * Drives the cart screen and the screens it opens under Robolectric against the in-process
 * Backend. Each test starts the backend, runs the splash, and keeps the intent it started for
 * building the home screen. Most tests seed a cart through CartService, save it as the app does,
 * then open CartActivity and wait until a product name is on screen before acting. Checks go
 * through the price label, CartManager's saved cart, toasts, popups and dialogs; child screens'
 * results are delivered back with receiveResult. Prices are compared as strings formatted by the
 * app's own currency method.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.dialog.GiftCardDescriptionDialog;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.store.MainActivity;
import br.com.mibevel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static br.com.mibevel.base.CustomerServiceTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * The intent the splash started, reused to build HomeActivity as the launch would.
     */
    private Intent home;

    @Before
    public void setUp() {
        Backend.start();
        MibevelConfig.getOurInstance().getSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("AlreadyOpen", true).commit();
        MainActivity splash = Robolectric.setupActivity(MainActivity.class);
        // Backend.next takes the activity the splash started.
        home = Backend.next(splash);
    }

    /** A cart holding one of each sku, stored as the app stores it. */
    private static void seed(String... skus) {
        // One item per sku, all from seller "1" and with quantity 1; a repeated sku gives two
        // items.
        List<CartItem> items = new ArrayList<>();
        for (String sku : skus) {
            CartItem item = new CartItem();
            item.setSkuId(sku);
            item.setSellerId("1");
            item.setQuantity(1);
            items.add(item);
        }
        // An array, so the anonymous callback can set the flag the wait below reads.
        boolean[] done = {false};
        CartService.getInstance(RuntimeEnvironment.getApplication()).addProduct(items, new CartCallback.CartReturn() {
            @Override
            public void returnSuccess(Cart result) {
                // Saves the cart the backend returned, so CartActivity later finds the same cart
                // the app would have saved.
                new CartManager(RuntimeEnvironment.getApplication()).saveCart(result);
                done[0] = true;
            }

            @Override
            public void returnError(MibevelError error) {
                // Any backend error is thrown as an AssertionError carrying the backend's message.
                throw new AssertionError(error.getMessage());
            }
        });
        // Returns only after the cart was saved.
        Backend.await(() -> done[0]);
    }

    private static CartActivity open(String name) {
        // Built with no intent, the cart loads the saved cart.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // The product name appears only after the cart reply is shown, so this waits for the load.
        Backend.await(() -> Backend.texts(cart).contains(name));
        return cart;
    }

    private static boolean shows(Activity activity, String text) {
        // withText searches the view tree for a view showing the text and gives null when none
        // does.
        return withText(activity.getWindow().getDecorView(), text) != null;
    }

    private static String total(Activity activity) {
        // The price label holds the cart total as shown to the user.
        return ((TextView) activity.findViewById(R.id.price_label)).getText().toString();
    }

    private static String money(float value) {
        // Formats with the app's method, so expected values match the label's format exactly.
        return Methods.floatToStringCurrency(RuntimeEnvironment.getApplication(), value);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads the latest popup window the application showed; null when none was shown.
     */
    private static boolean popupSays(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && withText(popup.getContentView(), text) != null;
    }

    /** The home screen, after the coffee row's add-to-cart button opened the quantity chooser. */
    private HomeActivity chooseTheCoffeeOnTheHome() {
        // Built from the splash's intent, as the launch would open it.
        HomeActivity shop = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // The home screen loads products asynchronously; the product name shows when its row is
        // bound.
        Backend.await(() -> shows(shop, "Café Torrado e Moído 500g"));
        View row = withText(shop.getWindow().getDecorView(), "Café Torrado e Moído 500g");
        // The text view sits inside the product row, so this climbs parents until a view holds the
        // add-to-cart button.
        while (row.findViewById(R.id.adapter_grid_product_add_cart) == null) {
            row = (View) row.getParent();
        }
        // Opens the quantity chooser dialog rather than adding at once.
        row.findViewById(R.id.adapter_grid_product_add_cart).performClick();
        return shop;
    }

    @Test
    public void productAddedFromTheHomeIsInTheCartAndItsQuantityAndFreightChangeTheTotal() {
        HomeActivity shop = chooseTheCoffeeOnTheHome();
        // Adding from the chooser with its default quantity of one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_add_cart_button).performClick();
        Backend.await(() -> new CartManager(shop).getCount() == 1);

        shadowOf(shop).clickMenuItem(R.id.open_cart);
        // The cart is opened from the intent the menu item started, so the menu's wiring is
        // checked.
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), next.getComponent().getClassName());
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, next).setup().get();
        Backend.await(() -> Backend.texts(cart).contains("Café Torrado e Moído 500g"));
        // One unit gives the base price of 18.90.
        assertEquals(money(18.9f), total(cart));

        RecyclerView rows = cart.findViewById(R.id.cart_recycler);
        rows.getChildAt(0).findViewById(R.id.adapter_cart_product_more_quantity).performClick();
        // Advances the main looper by 500 ms so work the click posted with a delay gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Two units: 2 × 18.90 = 37.80.
        Backend.await(() -> money(37.8f).equals(total(cart)));
        assertEquals(2, new CartManager(cart).getCount());

        ((EditText) cart.findViewById(R.id.adapter_cart_footer_cep)).setText("01310100");
        Backend.await(() -> new CartManager(cart).getCart().getTotalShipping() > 0);
        // The freight is read from the saved cart, since its value comes from the backend.
        float shipping = new CartManager(cart).getCart().getTotalShipping();
        // The total adds the freight, e.g. 37.80 plus a freight of 10.00 gives 47.80.
        Backend.await(() -> money(37.8f + shipping).equals(total(cart)));

        cart.findViewById(R.id.go_to_paymenyt_button).performClick();
        // A guest going to payment is sent to login first.
        assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQuantityClearedInTheChooserCountsOnFromOne() {
        HomeActivity shop = chooseTheCoffeeOnTheHome();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The quantity field may not be there as soon as the dialog appears, so the test waits for
        // it.
        Backend.await(() -> chooser.findViewById(R.id.product_quantity_label) != null);
        EditText quantity = chooser.findViewById(R.id.product_quantity_label);
        // An empty quantity is read as one, so one tap on increase gives 2.
        quantity.setText("");
        chooser.findViewById(R.id.product_increase_quantity).performClick();
        assertEquals("2", quantity.getText().toString());
        chooser.findViewById(R.id.dialog_choose_add_cart_button).performClick();
        // The two chosen units reach the cart.
        Backend.await(() -> new CartManager(shop).getCount() == 2);
    }

    @Test
    public void invalidCouponIsToldAndAValidOneComesOffAgain() {
        // One unit at 18.90, so the discount below is easy to trace.
        seed("101");
        CartActivity cart = open("Café Torrado e Moído 500g");
        EditText coupon = cart.findViewById(R.id.adapter_cart_footer_coupon);
        coupon.setText("NAOEXISTE");
        // The coupon is sent on the keyboard's done action, not by a button.
        coupon.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An unknown coupon is reported in a popup and the total is unchanged.
        Backend.await(() -> popupSays("Cupom inválido."));
        assertEquals(money(18.9f), total(cart));

        // Looked up again rather than reusing the earlier field reference.
        coupon = cart.findViewById(R.id.adapter_cart_footer_coupon);
        coupon.setText("BEMVINDO10");
        coupon.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A 10% coupon: 18.90 − 1.89 = 17.01.
        Backend.await(() -> money(17.01f).equals(total(cart)));
        cart.findViewById(R.id.adapter_payment_footer_remove_coupon_button).performClick();
        // Removing the coupon restores the full price.
        Backend.await(() -> money(18.9f).equals(total(cart)));
    }

    @Test
    public void giftCardButtonShowsTheirDescription() {
        seed("101");
        CartActivity cart = open("Café Torrado e Moído 500g");
        // The gift card area shows only once the cart loaded.
        Backend.await(() -> cart.findViewById(R.id.adapter_cart_footer_gift_card_layout).isShown());
        cart.findViewById(R.id.adapter_cart_footer_gift_card_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftCardDescriptionDialog);
    }

    @Test
    public void emptyCartShowsItsStateAndSendsBackToShopping() {
        // No cart was seeded, so the cart is empty.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        Backend.await(() -> cart.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        // An empty cart hides the footer and offers no toolbar actions.
        assertEquals(View.GONE, cart.findViewById(R.id.cart_footer_information).getVisibility());
        assertEquals(0, ((Toolbar) cart.findViewById(R.id.toolbar)).getMenu().size());
        cart.findViewById(R.id.btn_continue_shopping).performClick();
        // Continue shopping just closes the cart.
        assertTrue(cart.isFinishing());
    }

    @Test
    public void anEmptyCartShowsTheItemsAddedBeforeTheUserComesBack() {
        // The controller is kept so the lifecycle can be driven after seeding.
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
        CartActivity cart = controller.get();
        Backend.await(() -> cart.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        // Items are added while the empty cart is on screen, as from another screen.
        seed("101");
        // Leaving and coming back makes the cart load again.
        controller.pause().stop().restart().start().resume();
        Backend.await(() -> Backend.texts(cart).contains("Café Torrado e Moído 500g"));
        assertEquals(View.GONE, cart.findViewById(R.id.empty_cart).getVisibility());
        // Once items are shown the clear action is back in the toolbar.
        assertNotNull(((Toolbar) cart.findViewById(R.id.toolbar)).getMenu().findItem(R.id.clear_cart_item));
    }

    @Test
    public void connectionErrorClosesTheCartWithAMessage() {
        // Seeded before stopping, since seeding needs the backend.
        seed("101");
        Backend.stop();
        try {
            CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
            // When the cart cannot load it closes itself and shows a generic error toast.
            Backend.await(cart::isFinishing);
            assertEquals(cart.getString(R.string.message_generic_error_try_again), ShadowToast.getTextOfLatestToast());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void clearingTheCartEmptiesIt() {
        seed("101", "301");
        // Two items; waits on the second name so both are loaded.
        CartActivity cart = open("Biscoito Amanteigado 200g");
        ((Toolbar) cart.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.clear_cart_item, 0);
        // Clearing asks first; confirm presses the dialog's positive button.
        confirm();
        Backend.await(() -> cart.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        assertEquals(0, new CartManager(cart).getCount());
    }

    @Test
    public void selectedItemsAreDeleted() {
        seed("101", "301");
        CartActivity cart = open("Biscoito Amanteigado 200g");
        RecyclerView rows = cart.findViewById(R.id.cart_recycler);
        // Row 0 of the list, whichever product is shown first; its name is kept to check it is
        // gone.
        View first = rows.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.adapter_cart_product_name)).getText().toString();
        long now = SystemClock.uptimeMillis();
        // A press 10 px inside the first row, held for one second of looper time, then released at
        // the same spot, is a long press that selects the row.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first.getX() + 10, first.getY() + 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, first.getX() + 10, first.getY() + 10, 0));

        ((Toolbar) cart.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_delete_item, 0);
        confirm();
        Backend.await(() -> !Backend.texts(cart).contains(name));
        // One of the two items is left, and the clear action stays in the toolbar.
        assertEquals(1, new CartManager(cart).getCount());
        assertNotNull(((Toolbar) cart.findViewById(R.id.toolbar)).getMenu().findItem(R.id.clear_cart_item));
    }

    @Test
    public void warrantyAndGiftAreChosenForTheCart() {
        seed("701");
        CartActivity cart = open("Jogo de Panelas Antiaderente 5 Peças");
        // This product offers extras; tapping the offering area starts the offering screen.
        cart.findViewById(R.id.adapter_cart_product_offering_layout).performClick();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        OfferingActivity offering = Robolectric.buildActivity(OfferingActivity.class, intent).setup().get();
        RecyclerView choices = offering.findViewById(R.id.oferring_recycler);
        // Choice 1 is checked with a touch, as the user would tap it.
        Backend.touch(offering, choices.getChildAt(1).findViewById(R.id.adapter_offering_check));
        offering.findViewById(R.id.save_offering_button).performClick();
        Backend.await(offering::isFinishing);
        // The cart only needs RESULT_OK; it reloads and shows the chosen warranty.
        shadowOf(cart).receiveResult(intent, Activity.RESULT_OK, null);
        Backend.await(() -> shows(cart, "Garantia estendida de 12 meses"));
        // Total is product plus warranty: 349.90 + 34.99 = 384.89.
        assertEquals(money(349.9f + 34.99f), total(cart));

        RecyclerView rows = cart.findViewById(R.id.cart_recycler);
        // Scrolling to position 1 brings the footer with the gift area into view so it is bound.
        rows.scrollToPosition(1);
        Backend.await(() -> cart.findViewById(R.id.adapter_cart_footer_gift_layout) != null && cart.findViewById(R.id.adapter_cart_footer_gift_layout).isShown());
        cart.findViewById(R.id.adapter_cart_footer_gift_layout).performClick();
        intent = shadowOf(cart).getNextStartedActivity();
        GiftActivity gift = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        View item = withText(gift.getWindow().getDecorView(), "Biscoito Amanteigado 200g");
        // Climbs from the product name to the list's row, so the row's checkbox can be found.
        while (!(item.getParent() instanceof AbsListView)) {
            item = (View) item.getParent();
        }
        Backend.touch(gift, item.findViewById(R.id.gift_item_check));
        gift.findViewById(R.id.gift_save).performClick();
        Backend.await(gift::isFinishing);
        // As with offerings, RESULT_OK alone makes the cart reload.
        shadowOf(cart).receiveResult(intent, Activity.RESULT_OK, null);
        // The plural string for one chosen gift, as the footer shows it.
        String chosen = cart.getResources().getQuantityString(R.plurals.quantity_gift_cart, 1, 1);
        Backend.await(() -> Backend.texts(cart).contains(chosen));
        // The zero-gifts text is gone once a gift was chosen.
        assertFalse(shows(cart, cart.getString(R.string.quantity_gift_cart_zero)));
    }

    @Test
    public void anEmployeeIsAddedToTheCartAndRemovedAgain() {
        // Saves a store URL, then runs the splash again so the launch takes it up; this store
        // shows the employee field.
        new Cache(RuntimeEnvironment.getApplication()).saveStoreUrl("https://www.store07.example/");
        Backend.next(Robolectric.setupActivity(MainActivity.class));
        try {
            seed("101");
            CartActivity cart = open("Café Torrado e Moído 500g");
            EditText code = cart.findViewById(R.id.adapter_cart_footer_add_employee);
            assertTrue(code.isShown());
            // Typing an employee code and pressing done adds the employee to the cart, and their
            // name then shows.
            code.setText("101");
            code.onEditorAction(EditorInfo.IME_ACTION_DONE);
            Backend.await(() -> Backend.texts(cart).contains("Ana Souza"));

            cart.findViewById(R.id.adapter_payment_footer_remove_employee_button).performClick();
            // Removing the employee shows the code field again.
            Backend.await(() -> cart.findViewById(R.id.adapter_cart_footer_add_employee).isShown());
            assertFalse(Backend.texts(cart).contains("Ana Souza"));
        } finally {
            // Clears the store URL in the service config even if the test fails, so later tests
            // use the default store.
            MibevelServiceConfig.getInstance().setUrlStore(null);
        }
    }
}
