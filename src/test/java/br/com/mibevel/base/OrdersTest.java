/*
 * Robolectric tests of the order screens, each starting from CustomerServiceTest.start(). A saved
 * client and session let OrdersListActivity show the seeded orders, and tapping an order's row
 * opens OrderActivity with its items and status. A redirect that carries an order id opens that
 * order directly. A client logged in through ClientService with no orders gets an empty list, and
 * with no client saved the list shows its login container. Robolectric starts no activity itself,
 * so each test reads the intent a screen started and builds the next activity from it.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void setUp() {
        CustomerServiceTest.start();
    }

    /** Signs in as the app does after a login: the client and its session saved. */
    static void signIn(String email, String session) {
        // The token is stored twice, on the saved client and as the session. The call must come
        // before OrdersListActivity is set up for the list to open signed in.
        ClientData client = new ClientData();
        client.setEmail(email);
        client.setToken(session);
        ClientUtil.saveClient(RuntimeEnvironment.getApplication(), client);
        ClientUtil.setSession(RuntimeEnvironment.getApplication(), session);
    }

    @Test
    public void placedOrderIsListedAndOpens() {
        signIn("maria@exemplo.com.br", "sessao-maria-1");
        OrdersListActivity list = Robolectric.setupActivity(OrdersListActivity.class);
        RecyclerView rows = list.findViewById(R.id.orders_recycler);
        // The seeded orders are the oldest: at the end of the list, after those placed since.
        Backend.await(() -> {
            // RecyclerView binds only rows near the visible range, so each check scrolls to the
            // last position before it looks for the order's text.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return Backend.texts(list).contains("Pedido 500101");
        });
        ((View) CustomerServiceTest.withText(rows, "Pedido 500101").getParent()).performClick();
        // Robolectric only records the intents that are started, so the recorded one is replayed
        // into a new OrderActivity.
        Intent next = shadowOf(list).getNextStartedActivity();
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
        Backend.await(() -> Backend.texts(order).contains("Biscoito Amanteigado 200g"));
        assertTrue(Backend.texts(order).contains("Entregue"));
        assertTrue(Backend.texts(order).contains("Café Torrado e Moído 500g"));
    }

    @Test
    public void orderOpensByIdFromARedirect() {
        signIn("maria@exemplo.com.br", "sessao-maria-1");
        OrdersListActivity list = Robolectric.setupActivity(OrdersListActivity.class);
        // The order number goes in the last argument, with null in the third. The screen for that
        // order is expected as the next started activity.
        RedirectEvaluator.evaluate(list, new Redirect(6), null, 500102);
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Backend.await(() -> Backend.texts(order).contains("Jogo de Panelas Antiaderente 5 Peças"));
    }

    @Test
    public void clientWithoutOrdersSeesAnEmptyList() {
        LoginBody body = new LoginBody();
        body.setEmail("joao@exemplo.com.br");
        body.setPassword("joao12345");
        // The login callback can run off the test thread, so the client is handed over through an
        // AtomicReference. returnError sets nothing, so after an error it stays null.
        AtomicReference<ClientData> joao = new AtomicReference<>();
        ClientService.getInstance(RuntimeEnvironment.getApplication()).userLogin(body, new ClientCallback.ClientReturn() {
            @Override
            public void returnSuccess(ClientData client) {
                joao.set(client);
            }

            @Override
            public void returnError(MibevelError error) {
            }
        });
        Backend.await(() -> joao.get() != null);
        // The logged-in client's own token becomes the session, so the list is fetched for an
        // account that has no orders.
        signIn(joao.get().getEmail(), joao.get().getToken());

        OrdersListActivity list = Robolectric.setupActivity(OrdersListActivity.class);
        // The counts are read only once the latest dialog is no longer showing, which the test
        // takes as the end of the load.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.orders_recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.orders_empty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.container_login).getVisibility());
    }

    @Test
    public void loggedOutClientIsAskedToLogIn() {
        // No client is saved in this test, and Robolectric gives each test fresh shared
        // preferences.
        OrdersListActivity list = Robolectric.setupActivity(OrdersListActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.container_login).getVisibility());
        assertFalse(list.findViewById(R.id.orders_recycler).isShown());

        list.findViewById(R.id.order_list_login_btn).performClick();
        // The login button is expected to start LoginActivity, checked by the class name of the
        // recorded intent.
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
