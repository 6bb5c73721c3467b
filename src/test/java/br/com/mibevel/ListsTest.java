/*
 * Drives favourites and shopping lists through real activities under Robolectric, against a server
 * that Backend.start launches before each test. setUp resets the session and loads the store with
 * shopping list type 3. The login helper puts a client both in the server's "clients" list and on
 * the device with the same token, so the server recognises that session. Helpers open the product
 * page, then the shopping list dialog, and create lists in it. Each wait uses Backend.await. The
 * two tests that switch the store to type 1 restore type 3 in a finally block, so later tests
 * start from the default.
 */
package br.com.mibevel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.mibevel.base.CartActivity;
import br.com.mibevel.base.FavoriteActivity;
import br.com.mibevel.base.LoginActivity;
import br.com.mibevel.base.ProductActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.ShoppingListClientActivity;
import br.com.mibevel.base.ShoppingListStoreActivity;
import br.com.mibevel.base.ShoppingListsActivity;
import br.com.mibevel.base.dialog.ChooseShoppingListDialog;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.configurationpresenter.ConfigurationCallback;
import br.com.mibevel.configurationpresenter.ConfigurationService;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.provider.model.StorePreference;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.testing.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static br.com.mibevel.testing.Backend.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites and shopping lists: the heart on the product page, the client's lists made from a
 * product and bought from, the store's ready-made lists, the login prompt and the Organomix lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Name of the product with RealId 1001 that productPage opens. Tests wait for this text to
     * appear as the sign that a screen has loaded its data.
     */
    private static final String COFFEE = "Café Torrado e Moído 500g";

    /**
     * Reassigned whenever a test restarts the backend, because each Backend.start returns the
     * server that later store edits must reach.
     */
    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        server = Backend.start();
        // Robolectric's application context. Every ClientUtil, Cache and configuration call in
        // this class goes through it.
        context = RuntimeEnvironment.getApplication();
        // The session is reset before every test. Tests that need a client set one through login.
        ClientUtil.setSession(context, "");
        // Type 3 is the default that the type-1 tests put back in their finally blocks.
        loadStore(3);
    }

    /** Saves the store's configuration, with this shopping list type, and theme as the splash does. */
    private void loadStore(int shoppingListType) {
        // Takes the same lock on server.store() that login and tapAndCloseBeforeTheAnswer take, so
        // the configuration JSON is not edited while that lock is held elsewhere.
        synchronized (server.store()) {
            for (JsonElement e : server.store().object("config").getAsJsonArray("configuration")) {
                // Every configuration entry whose keyId is "74" gets the new value. If no entry
                // matches, the server keeps its own value.
                if ("74".equals(e.getAsJsonObject().get("keyId").getAsString())) {
                    e.getAsJsonObject().addProperty("value", shoppingListType);
                }
            }
        }
        // One flag per request: index 0 for the store preference and index 1 for the theme. An
        // array is used because the anonymous callbacks can only capture effectively final locals.
        final boolean[] done = new boolean[2];
        // Stores the preference in both Cache and StoreConfig, so activities built directly by the
        // tests read the new shopping list type.
        ConfigurationService.getInstance(context).getStorePreference(new ConfigurationCallback.StorePreferenceReturn() {
            @Override
            public void returnSuccess(StorePreference result) {
                new Cache(context).saveStorePreference(result);
                StoreConfig.getInstance(context).updateConfig(result);
                done[0] = true;
            }

            // Errors are ignored, so a failed request leaves its flag false and the await below
            // cannot finish through that request.
            @Override
            public void returnError(MibevelError error) {
            }
        });
        ConfigurationService.getInstance(context).getMibevelTheme(new ConfigurationCallback.MibevelThemeReturn() {
            @Override
            public void returnSuccess(MibevelTheme result) {
                StoreTheme.getInstance(context).setMibevelTheme(result);
                done[1] = true;
            }

            @Override
            public void returnError(MibevelError error) {
            }
        });
        // Both callbacks must have run before any test builds an activity that reads the
        // configuration or the theme.
        Backend.await(() -> done[0] && done[1]);
    }

    /** A client the stand-in knows, logged in on the app. */
    private void login(String token) {
        JsonObject client = new JsonObject();
        client.addProperty("email", token + "@loja.exemplo");
        client.addProperty("session", token);
        synchronized (server.store()) {
            server.store().list("clients").add(client);
        }
        // Saving the client and setting the session both use the token, which matches the
        // "session" field the server was just given.
        ClientData data = new ClientData();
        data.setToken(token);
        ClientUtil.saveClient(context, data);
        ClientUtil.setSession(context, token);
    }

    private ProductActivity productPage() {
        // The product extra is a JSON string with id 1 and RealId 1001. The activity parses it to
        // load the coffee product.
        Intent intent = new Intent(context, ProductActivity.class).putExtra(ProductActivity.KEY_PRODUCT,
                "{\"id\":\"1\",\"RealId\":\"1001\",\"redirect\":{\"type\":0,\"contentUrl\":\"cafe-torrado-moido-500g\"}}");
        ProductActivity page = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // Returns only once the product name is shown, so callers can press the page's buttons
        // without racing the product request.
        Backend.await(() -> Backend.texts(page).contains(COFFEE));
        return page;
    }

    /** From the product page: quantity dialog, then the shopping list dialog. */
    private ChooseShoppingListDialog chooseList(ProductActivity page) {
        // The add-to-list button first opens a quantity dialog. Its confirm button then opens the
        // list chooser, a fragment tagged "shoplist".
        page.findViewById(R.id.product_add_to_list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_add_cart_button).performClick();
        Backend.await(() -> page.getSupportFragmentManager().findFragmentByTag("shoplist") != null);
        ChooseShoppingListDialog choose = (ChooseShoppingListDialog) page.getSupportFragmentManager().findFragmentByTag("shoplist");
        // The chooser becomes usable only when its new-list name field appears. This helper waits
        // for that field, not just for the fragment.
        Backend.await(() -> choose.getView().findViewById(R.id.adapter_choose_shopping_list_dialog_add_list_new_name) != null);
        return choose;
    }

    /** Types a name in the dialog's new-list header and creates the list; it comes back checked. */
    private void createList(ChooseShoppingListDialog choose, String name) {
        RecyclerView lists = ((SuperRecyclerView) choose.getView().findViewById(R.id.dialog_choose_shopping_list_recycler)).getRecyclerView();
        // The item count is taken before typing, so the wait below can require exactly one more
        // item. For example, 1 item before means 2 after.
        int before = lists.getAdapter().getItemCount();
        ((EditText) choose.getView().findViewById(R.id.adapter_choose_shopping_list_dialog_add_list_new_name)).setText(name);
        choose.getView().findViewById(R.id.adapter_choose_shopping_list_dialog_create_list_button).performClick();
        Backend.await(() -> lists.getAdapter().getItemCount() == before + 1);
    }

    /** Taps the dialog's button and closes the dialog with back while the stand-in is held, so its answer comes after. */
    private void tapAndCloseBeforeTheAnswer(ChooseShoppingListDialog choose, int button) {
        // Click, back press and the wait all run while the server's store lock is held. The dialog
        // is gone from the fragment manager before the lock is released.
        synchronized (server.store()) {
            choose.getView().findViewById(button).performClick();
            choose.getDialog().onBackPressed();
            // Waiting for isAdded to become false proves the dialog is detached before the lock is
            // released.
            Backend.await(() -> !choose.isAdded());
        }
    }

    @Test
    public void productFavouritedOnItsPageIsListedInFavourites() {
        // The session token is set directly, without login. The server's favourites map is then
        // expected to hold an entry keyed by this token.
        ClientUtil.setSession(context, "favoritos-do-teste");
        productPage().findViewById(R.id.product_favorite).performClick();
        // The map is the server's own state, created empty if absent. The await therefore sees the
        // favourite as soon as the request has been handled.
        Map<String, JsonArray> favourites = server.store().state("favorites", HashMap::new);
        Backend.await(() -> favourites.containsKey("favoritos-do-teste") && favourites.get("favoritos-do-teste").size() == 1);

        // A fresh FavoriteActivity must list the product that the server now holds for this
        // session.
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        Backend.await(() -> Backend.texts(screen).contains(COFFEE));
    }

    @Test
    public void listMadeFromAProductIsBoughtFromTheClientsLists() {
        login("cliente-compra");
        ProductActivity page = productPage();
        ChooseShoppingListDialog choose = chooseList(page);
        createList(choose, "Mercado do mês");
        // The add request is answered only after the chooser has closed. The success toast must
        // still appear without the dialog.
        tapAndCloseBeforeTheAnswer(choose, R.id.dialog_choose_shopping_list_add);
        Backend.await(() -> page.getString(R.string.message_success_product_add_shoplist).equals(ShadowToast.getTextOfLatestToast()));

        ShoppingListsActivity lists = Robolectric.buildActivity(ShoppingListsActivity.class).setup().get();
        ListView mine = lists.findViewById(R.id.shopping_lists_lv);
        // The client's only list is the one created in the chooser, so the adapter must hold
        // exactly one row.
        Backend.await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        mine.getAdapter().getView(0, null, mine).performClick();
        // next(lists) gives the intent started by the row click, which is used to build the list
        // screen.
        ShoppingListClientActivity list = Robolectric.buildActivity(ShoppingListClientActivity.class, next(lists)).setup().get();
        Backend.await(() -> Backend.texts(list).contains(COFFEE));

        list.findViewById(R.id.user_shoplist_buy_button).performClick();
        // The buy button must start CartActivity.
        assertEquals(CartActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void storeListIsCopiedToTheClientsLists() {
        login("cliente-copia");
        ShoppingListsActivity lists = Robolectric.buildActivity(ShoppingListsActivity.class).setup().get();
        RecyclerView store = lists.findViewById(R.id.shopping_lists_store_rv);
        // More than one child is required because the store list clicked is the second child, at
        // index 1.
        Backend.await(() -> store.getAdapter() != null && store.getChildCount() > 1);
        store.getChildAt(1).performClick();
        ShoppingListStoreActivity list = Robolectric.buildActivity(ShoppingListStoreActivity.class, next(lists)).setup().get();
        Backend.await(() -> Backend.texts(list).contains(COFFEE));

        shadowOf(list).clickMenuItem(R.id.menu_add_to_list_item);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "Lista Café da manhã criada!".equals(ShadowToast.getTextOfLatestToast()));

        // A new ShoppingListsActivity fetches the lists again. Its single row proves the copy was
        // saved for the client, not just shown.
        ShoppingListsActivity again = Robolectric.buildActivity(ShoppingListsActivity.class).setup().get();
        ListView mine = again.findViewById(R.id.shopping_lists_lv);
        Backend.await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        assertTrue(Backend.texts(again).contains("Café da manhã"));
    }

    @Test
    public void loggedOutClientIsSentToLogin() {
        ShoppingListsActivity lists = Robolectric.buildActivity(ShoppingListsActivity.class).setup().get();
        // With no login, the lists screen shows its login container instead of lists.
        assertEquals(View.VISIBLE, lists.findViewById(R.id.container_login).getVisibility());
        lists.findViewById(R.id.shopping_list_login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(lists).getComponent().getClassName());

        ProductActivity page = productPage();
        page.findViewById(R.id.product_add_to_list).performClick();
        // On the product page, the add-to-list button shows a dialog instead of the list chooser,
        // and its OK button leads to LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
        assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void clientWithoutListsSeesTheEmptyMessage() {
        login("cliente-sem-listas");
        ShoppingListsActivity lists = Robolectric.buildActivity(ShoppingListsActivity.class).setup().get();
        // A logged-in client whose server store has no lists gets the no-content container.
        Backend.await(() -> lists.findViewById(R.id.container_no_content).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPageOfListsThatFailedIsAskedForAgain() {
        login("cliente-muitas-listas");
        JsonArray kept = new JsonArray();
        // Twelve lists are seeded. The first screen shows ten, so two remain for the next page.
        for (int i = 1; i <= 12; i++) {
            JsonObject list = new JsonObject();
            list.addProperty("id", "lista-" + i);
            list.addProperty("name", "Lista " + i);
            list.add("Products", new JsonArray());
            kept.add(list);
        }
        Map<String, JsonArray> lists = server.store().state("shoppingLists", HashMap::new);
        // Stored under the email that login derives from the token.
        lists.put("cliente-muitas-listas@loja.exemplo", kept);
        ShoppingListsActivity screen = Robolectric.buildActivity(ShoppingListsActivity.class).setup().get();
        ListView mine = screen.findViewById(R.id.shopping_lists_lv);
        // The first load stops at 10 of the 12 lists.
        Backend.await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 10);

        // the client that login added last is forgotten, so the next page fails
        JsonElement client = server.store().list("clients").remove(server.store().list("clients").size() - 1);
        swipeToTheEnd(screen, mine);
        // Once the client is removed from the server, its token is no longer known and the
        // next-page request ends in the session-expired toast.
        Backend.await(() -> "Sua sessão expirou. Entre novamente na sua conta.".equals(ShadowToast.getTextOfLatestToast()));

        // The removed element is put back, and the same swipe then loads the missing page. The
        // count reaches 12 only if the failed page was requested again.
        server.store().list("clients").add(client);
        swipeToTheEnd(screen, mine);
        Backend.await(() -> mine.getAdapter().getCount() == 12);
    }

    @Test
    public void organomixListsThatCannotBeReachedSaySoAndTheProductIsAddedOnce() {
        String email = "cliente-organomix-rede@loja.exemplo";
        login("cliente-organomix-rede");
        // Type 1 makes the app keep its lists in the server's "shoplistsV1" state, which this test
        // reads and restores.
        loadStore(1);
        try {
            ProductActivity page = productPage();
            // The server is stopped after the product has loaded, so only the list requests fail.
            Backend.stop();
            ChooseShoppingListDialog choose;
            try {
                choose = chooseList(page);
                // Both loading the lists and creating "Feira" with the server down must show the
                // no-internet toast and hide the loading view.
                saysNoInternet(choose);
                ((EditText) choose.getView().findViewById(R.id.adapter_choose_shopping_list_dialog_add_list_new_name)).setText("Feira");
                choose.getView().findViewById(R.id.adapter_choose_shopping_list_dialog_create_list_button).performClick();
                saysNoInternet(choose);
            } finally {
                // Restarted in finally, so the steps after it and later tests have a server even
                // if an assertion fails. The restarted server is then given the client again
                // below.
                server = Backend.start();
            }
            login("cliente-organomix-rede");
            createList(choose, "Feira");
            // Keeps the lists the server saved for this email, including "Feira", so they can be
            // put into the next server after the next restart.
            JsonArray kept = server.store().<Map<String, JsonArray>>state("shoplistsV1", HashMap::new).get(email);

            Backend.stop();
            try {
                choose.getView().findViewById(R.id.dialog_choose_shopping_list_add).performClick();
                // Adding the product while the server is down must fail with the same message.
                saysNoInternet(choose);
            } finally {
                server = Backend.start();
            }
            login("cliente-organomix-rede");
            // The kept lists are put back under the email, so the retry below finds the list
            // created earlier.
            server.store().<Map<String, JsonArray>>state("shoplistsV1", HashMap::new).put(email, kept);
            choose.getView().findViewById(R.id.dialog_choose_shopping_list_add).performClick();
            Backend.await(() -> page.getString(R.string.message_success_product_add_shoplist).equals(ShadowToast.getTextOfLatestToast()));
            // Exactly one product in the list shows the failed attempt added nothing and the retry
            // added it once.
            assertEquals(1, kept.get(0).getAsJsonObject().getAsJsonArray("Products").size());
        } finally {
            // Puts type 3 back even when the test fails, so later tests run against the default.
            loadStore(3);
        }
    }

    /** Waits for the dialog to say that the network is down, with its loading hidden, then clears the toasts. */
    private static void saysNoInternet(ChooseShoppingListDialog choose) {
        // Toasts are reset after each match, so the next wait cannot be satisfied by an earlier
        // toast.
        Backend.await(() -> "Sem internet!".equals(ShadowToast.getTextOfLatestToast()));
        // The loading view must be hidden once the error is shown.
        assertEquals(View.GONE, choose.getView().findViewById(R.id.dialog_choose_shopping_list_loading).getVisibility());
        ShadowToast.reset();
    }

    /** Drags the list up by its height, as a finger does. */
    private static void swipeToTheEnd(Activity activity, View list) {
        // Waits for layout, because the coordinates below come from the list's height.
        Backend.await(() -> list.getHeight() > 0);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // The drag starts one pixel above the list's bottom edge and stays on its horizontal
        // centre.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, at[1] + list.getHeight() - 1, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 50 ms apart, each raise the finger by a tenth of the height. For example,
            // with top 100 and height 500, the steps go 550, 500 and on down to 100.
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, MotionEvent.ACTION_MOVE, x, at[1] + list.getHeight() * (1 - i / 10f), 0));
        }
        // The finger lifts at the list's top 1000 ms after the down event, once the whole height
        // has been dragged.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, at[1], 0));
    }

    @Test
    public void organomixStoreKeepsTheListsThroughTheV1Service() {
        login("cliente-organomix");
        loadStore(1);
        try {
            ProductActivity page = productPage();
            ChooseShoppingListDialog choose = chooseList(page);
            createList(choose, "Feira");
            // As in the client-list test, the add request is answered only after the chooser has
            // closed.
            tapAndCloseBeforeTheAnswer(choose, R.id.dialog_choose_shopping_list_add);
        Backend.await(() -> page.getString(R.string.message_success_product_add_shoplist).equals(ShadowToast.getTextOfLatestToast()));

            // A second chooser, opened from a new product page, reloads the lists from the server,
            // so its items come from saved state.
            ChooseShoppingListDialog again = chooseList(productPage());
            RecyclerView lists = ((SuperRecyclerView) again.getView().findViewById(R.id.dialog_choose_shopping_list_recycler)).getRecyclerView();
            Backend.await(() -> lists.getAdapter().getItemCount() == 2);
            Map<String, JsonArray> kept = server.store().state("shoplistsV1", HashMap::new);
            // The list saved under the client's email holds the single product added above.
            assertEquals(1, kept.get("cliente-organomix@loja.exemplo").get(0).getAsJsonObject().getAsJsonArray("Products").size());

            // a list made while the dialog closes is fetched again with the client still logged in
            ((EditText) again.getView().findViewById(R.id.adapter_choose_shopping_list_dialog_add_list_new_name)).setText("Hortifruti");
            tapAndCloseBeforeTheAnswer(again, R.id.adapter_choose_shopping_list_dialog_create_list_button);
            // The wait ends on either outcome, so a logout shows up as a failed assertion instead
            // of a timeout.
            Backend.await(() -> lists.getAdapter().getItemCount() == 3 || !ClientUtil.isClientLogged(context));
            assertTrue(ClientUtil.isClientLogged(context));
        } finally {
            loadStore(3);
        }
    }
}
