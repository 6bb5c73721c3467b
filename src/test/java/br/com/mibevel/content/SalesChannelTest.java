/*
 * Robolectric tests that drive the sales-channel, company sign-up, telesales, region-check,
 * store-switch and endpoint screens against the local stub server. Each flow chains the same
 * helpers: startOn saves a store URL and takes the intent MainActivity starts, then Backend.next
 * waits for the intent each screen starts and Backend.open checks its class and builds the screen.
 * Network answers arrive on the main looper, so every check that depends on one polls through
 * Backend.await. Config values that a test can set are cleared in tearDown so that later tests do
 * not start from them.
 */
package br.com.mibevel.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.mibevel.base.ChangeStoreActivity;
import br.com.mibevel.base.ConfigurationActivity;
import br.com.mibevel.base.HomeActivity;
import br.com.mibevel.base.LoginSaleChannelActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.RegionValidationActivity;
import br.com.mibevel.base.RegisterAddressSalesChannelActivity;
import br.com.mibevel.base.RegisterCompanyInformationSalesChannelActivity;
import br.com.mibevel.base.SelectSaleChannelActivity;
import br.com.mibevel.base.SplashScreen;
import br.com.mibevel.base.TeleSalesLogin;
import br.com.mibevel.base.TeleSalesSellerSelect;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.store.MainActivity;
import br.com.mibevel.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static br.com.mibevel.content.ContentTest.find;
import static br.com.mibevel.testing.Backend.next;
import static br.com.mibevel.testing.Backend.open;
import static br.com.mibevel.content.ContentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sales channels, company sign-up, telesales, the region check and the endpoint switch. */
@RunWith(RobolectricTestRunner.class)
public class SalesChannelTest {

    /**
     * The same server object for every test in the JVM, because Backend keeps it in a static
     * field; tests read its stored records and its port.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Starts the server only on the first call, but points the service URL at it again for
        // each test.
        server = Backend.start();
        ContentTest.returning();
    }

    /**
     * The three values cleared here are set by these tests through MibevelServiceConfig, whose
     * singleton and static fields can outlive one test's application.
     */
    @After
    public void tearDown() {
        MibevelServiceConfig.getInstance().setTeleSalesCredentials(null);
        MibevelServiceConfig.setSalesChannel(null);
        MibevelServiceConfig.getInstance().setUrlStore(null);
    }

    /** Starts the app on the store of that URL (as ChangeStoreActivity leaves it) and returns the first screen. */
    static Intent startOn(String storeUrl) {
        // The URL is saved before MainActivity is created so that its start-up routing sees it;
        // next then waits up to thirty seconds for the screen MainActivity starts.
        new Cache(RuntimeEnvironment.getApplication()).saveStoreUrl(storeUrl);
        return next(Robolectric.setupActivity(MainActivity.class));
    }

    /**
     * Sets the text directly, with no key events; a view of that id that is not an EditText throws
     * ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static boolean dialogSays(String text) {
        // Only the newest dialog counts, so an older one still on screen with the text gives
        // false, as does no dialog at all.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    static LoginSaleChannelActivity companyLogin() {
        // For this store URL, MainActivity first opens the channel choice; open fails the test if
        // another screen comes instead.
        SelectSaleChannelActivity select = open(SelectSaleChannelActivity.class, startOn("https://www.store03.example/"));
        assertTrue(Backend.texts(select).contains("Comprar para mim"));
        // Picks the company channel, which leads to the company login screen.
        row(select, "Comprar para minha empresa").performClick();
        return open(LoginSaleChannelActivity.class, next(select));
    }

    @Test
    public void aCompanySignsInToItsSalesChannel() {
        LoginSaleChannelActivity login = companyLogin();
        type(login, R.id.username, "compras@bompreco.com.br");
        type(login, R.id.password, "atacado123");
        login.findViewById(R.id.user_pass_login).performClick();

        open(HomeActivity.class, next(login));
        assertEquals("Mercadinho Bom Preço Ltda", ClientUtil.getClient(login).getName());
        // After a company logs in, the active sales channel is "1".
        assertEquals("1", MibevelServiceConfig.getSalesChannel());

        // The choice is kept: the next start goes on without asking.
        SelectSaleChannelActivity again = open(SelectSaleChannelActivity.class, startOn("https://www.store03.example/"));
        // The choice screen forwards to HomeActivity by itself, with no click.
        assertEquals(HomeActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void wrongCredentialsKeepTheCompanyOut() {
        LoginSaleChannelActivity login = companyLogin();
        type(login, R.id.username, "compras@bompreco.com.br");
        type(login, R.id.password, "errada");
        login.findViewById(R.id.user_pass_login).performClick();

        // The login answer comes from the server on a worker thread, so the error dialog appears
        // only after the looper has run its delivery.
        Backend.await(() -> dialogSays("E-mail ou senha inválidos para o canal de vendas."));
        // No screen was started after the failed login.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(ClientUtil.isClientLogged(login));
    }

    @Test
    public void aCompanySignsUpInTwoSteps() {
        LoginSaleChannelActivity login = companyLogin();
        login.findViewById(R.id.create_account).performClick();
        RegisterCompanyInformationSalesChannelActivity company = open(RegisterCompanyInformationSalesChannelActivity.class, next(login));
        type(company, R.id.company_name, "Padaria Trigo Bom");
        type(company, R.id.email, "contato@trigobom.com.br");
        type(company, R.id.cnpj, "45997418000153");
        type(company, R.id.state_inscription, "110042490114");
        type(company, R.id.phone_number, "1140028922");
        // The first sign-up step takes name, e-mail, CNPJ, state inscription and phone, then moves
        // on to the address step.
        company.findViewById(R.id.btn_next).performClick();

        RegisterAddressSalesChannelActivity address = open(RegisterAddressSalesChannelActivity.class, next(company));
        type(address, R.id.postal_code, "01310100");
        // The city is filled in only some time after the postal code is typed, so the test waits
        // for it before typing the number and saving.
        Backend.await(() -> "São Paulo".equals(((EditText) address.findViewById(R.id.city)).getText().toString()));
        type(address, R.id.street_number, "200");
        address.findViewById(R.id.save_changes_button).performClick();

        Backend.await(() -> dialogSays("Cadastro recebido. Avisaremos por e-mail quando for aprovado."));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(SelectSaleChannelActivity.class.getName(), next(address).getComponent().getClassName());
        // The server's "clients" list must hold the new company, with the street number saved as
        // the JSON string "200".
        assertTrue(server.store().list("clients").toString().contains("contato@trigobom.com.br"));
        assertTrue(server.store().list("clients").toString().contains("\"number\":\"200\""));
    }

    @Test
    public void missingCompanyFieldsAreMarked() {
        // Built without an intent, since checking fields on this screen needs no login.
        RegisterCompanyInformationSalesChannelActivity company = Robolectric.setupActivity(RegisterCompanyInformationSalesChannelActivity.class);
        type(company, R.id.company_name, "Padaria Trigo Bom");
        type(company, R.id.email, "contato@trigobom.com.br");
        company.findViewById(R.id.btn_next).performClick();

        // Only the empty required fields get an error; the filled name has none and no next screen
        // starts.
        assertEquals("Por favor, informe o CNPJ", ((EditText) company.findViewById(R.id.cnpj)).getError().toString());
        assertEquals("Por favor, informe a Inscrição Estadual", ((EditText) company.findViewById(R.id.state_inscription)).getError().toString());
        assertNull(((EditText) company.findViewById(R.id.company_name)).getError());
        assertNull(shadowOf(company).peekNextStartedActivity());
    }

    @Test
    public void telesalesLogsInAndPicksASeller() {
        // For this store URL the first screen is the telesales login, not the channel choice.
        TeleSalesLogin login = open(TeleSalesLogin.class, startOn("https://www.store04.example/"));
        type(login, R.id.username, "televendas@exemplo.com.br");
        type(login, R.id.password, "tele1234");
        login.findViewById(R.id.telesales_login_btn).performClick();

        TeleSalesSellerSelect seller = open(TeleSalesSellerSelect.class, next(login));
        // The seller screen uses the same button id as the login screen; the seller e-mail typed
        // here ends up as the credentials' utm value.
        type(seller, R.id.seller_name, "vendedor.carlos@exemplo.com.br");
        seller.findViewById(R.id.telesales_login_btn).performClick();

        open(HomeActivity.class, next(seller));
        assertEquals("televendas@exemplo.com.br", MibevelServiceConfig.getInstance().getTeleSalesCredentials().getEmail());
        assertEquals("vendedor.carlos@exemplo.com.br", MibevelServiceConfig.getInstance().getTeleSalesCredentials().getUtm());
    }

    @Test
    public void postalCodesInAndOutOfTheRegion() {
        RegionValidationActivity region = open(RegionValidationActivity.class, startOn("https://shop.store05.example/"));
        // An out-of-region code shows the refusal, then an in-region code typed into the same
        // field replaces it with the confirmation, before Continue leads home.
        type(region, R.id.cep_region_validation, "90010000");
        Backend.await(() -> Backend.texts(region).contains("Ainda não entregamos na sua região. Você pode continuar navegando pela loja."));

        type(region, R.id.cep_region_validation, "01310100");
        Backend.await(() -> Backend.texts(region).contains("Entregamos na sua região!"));
        region.findViewById(R.id.continue_region_validation).performClick();
        open(HomeActivity.class, next(region));
    }

    @Test
    public void switchingStoreRestartsTheAppOnThatStore() {
        ContentTest.start();
        ChangeStoreActivity change = Robolectric.setupActivity(ChangeStoreActivity.class);
        ListView links = change.findViewById(R.id.storeLink);
        // The store list fills in after its data arrives, so the row must be waited for before it
        // is clicked.
        Backend.await(() -> find(links, "https://www.store03.example/") != null);
        View row = find(links, "https://www.store03.example/");
        int position = links.getPositionForView(row);
        // Clicks the row with its adapter position and id, as a tap on that row would.
        links.performItemClick(row, position, links.getItemIdAtPosition(position));

        Intent restart = next(change);
        // Resolving through the package manager checks that the restart intent reaches
        // SplashScreen as the manifest declares it.
        ResolveInfo declared = change.getPackageManager().resolveActivity(restart, 0);
        assertEquals(SplashScreen.class.getName(), declared.activityInfo.name);
        // The restarted splash leads to the channel choice, the same screen this store URL gave in
        // companyLogin.
        open(SelectSaleChannelActivity.class, next(Robolectric.buildActivity(SplashScreen.class, restart).setup().get()));
    }

    @Test
    public void theEndpointIsSwitchedInTheConfiguration() {
        // A client and a session are saved first so the test can show that changing the endpoint
        // signs that client out.
        ClientData maria = new ClientData();
        maria.setEmail("maria@exemplo.com.br");
        ClientUtil.saveClient(RuntimeEnvironment.getApplication(), maria);
        ClientUtil.setSession(RuntimeEnvironment.getApplication(), "sessao-maria-1");
        assertTrue(ClientUtil.isClientLogged(RuntimeEnvironment.getApplication()));
        ConfigurationActivity configuration = Robolectric.setupActivity(ConfigurationActivity.class);
        // The new endpoint is the same stub server, so HomeActivity still gets answers after the
        // switch.
        String endpoint = "http://127.0.0.1:" + server.port();
        type(configuration, R.id.endpoint, endpoint);
        configuration.findViewById(R.id.save).performClick();

        open(HomeActivity.class, next(configuration));
        assertEquals(endpoint, MibevelServiceConfig.getInstance().getServiceUrlV2());
        // Saving the endpoint leaves an empty session key and no logged-in client.
        assertEquals("", MibevelServiceConfig.getSessionKey());
        assertFalse(ClientUtil.isClientLogged(configuration));
    }
}
