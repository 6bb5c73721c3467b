/*
 * Drives the account screens end to end under Robolectric against the in-process Backend, whose
 * JSON "clients" store the tests read to check what the app sent. Each test starts the backend and
 * sets the AlreadyOpen preference, then reaches a screen the way a user does: launch MainActivity,
 * follow the intent it starts to HomeActivity, then tap the menu header. Activity results are
 * passed by hand: a test keeps the request intent a screen started and hands the child's result
 * back with receiveResult. Helpers wait with Backend.await for asynchronous replies, then check
 * the stored session through ClientUtil and MibevelServiceConfig.
 */
package br.com.mibevel.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.mibevel.base.AddressClientActivity;
import br.com.mibevel.base.BindExternalUserActivity;
import br.com.mibevel.base.ChangePasswordActivity;
import br.com.mibevel.base.ConfirmClientActivity;
import br.com.mibevel.base.EditClientActivity;
import br.com.mibevel.base.HomeActivity;
import br.com.mibevel.base.LoginActivity;
import br.com.mibevel.base.LoginPinActivity;
import br.com.mibevel.base.ProfileActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.RecoveryPasswordActivity;
import br.com.mibevel.base.RegisterAddressClientActivity;
import br.com.mibevel.base.RegisterClientActivity;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.store.MainActivity;
import br.com.mibevel.testing.Backend;

import com.facebook.login.FacebookLogin;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static br.com.mibevel.testing.Backend.next;
import static br.com.mibevel.testing.Backend.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The client's account: login (password, PIN), recovery, sign-up, profile, addresses, password, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Starts the backend before the preference is written or any activity is built, so every
        // test has a backend to answer its requests.
        Backend.start();
        // Committed, not applied, so the flag is on disk before MainActivity reads preferences in
        // the test body.
        MibevelConfig.getOurInstance().getSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("AlreadyOpen", true).commit();
    }

    // ---- helpers ----

    private static JsonObject client(String email) {
        // Linear scan of the backend's stored clients, got through the object Backend.start()
        // returns; a client with no "email" member would throw here.
        for (JsonElement e : Backend.start().store().list("clients"))
            if (email.equals(e.getAsJsonObject().get("email").getAsString())) return e.getAsJsonObject();
        // Null when no stored client has that email.
        return null;
    }

    /**
     * Reads one member of a stored client as a string.
     */
    private static String field(String email, String key) {
        JsonElement e = client(email).get(key);
        // Both an absent member and a JSON null give null; the tests use this to wait for a PIN to
        // appear, e.g. "Pin" stays null until the app has asked for one.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A client logged in on this device as the app stores it. */
    private static void loggedAs(String email) {
        // Maps the stored client JSON straight onto the app's model, so the saved client carries
        // the backend's token and addresses.
        ClientData data = new Gson().fromJson(client(email), ClientData.class);
        // Saving the client and setting the session to its token puts the device in the same
        // logged-in state a real login leaves, without going through the login screen.
        ClientUtil.saveClient(RuntimeEnvironment.getApplication(), data);
        ClientUtil.setSession(RuntimeEnvironment.getApplication(), data.getToken());
    }

    private static HomeActivity home() {
        // Launches the splash, takes the intent it started next, and opens HomeActivity with that
        // intent.
        return open(HomeActivity.class, next(Robolectric.setupActivity(MainActivity.class)));
    }

    /** The login screen as the menu's header opens it for a guest. */
    private static LoginActivity loginFromMenu() {
        // The header click opens login only while no client is logged in; profile() makes the same
        // click and expects the profile instead.
        HomeActivity home = home();
        // The header area, not a menu item, is what starts the next activity.
        home.findViewById(R.id.nav_menu_header_text_area).performClick();
        return open(LoginActivity.class, next(home));
    }

    /**
     * Sets the text directly, so any text watchers on the field fire just as if the user had typed
     * it.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity a, int id) {
        // Returns the error EditText.setError left on the field, or null when validation passed or
        // has not run.
        return ((EditText) a.findViewById(id)).getError();
    }

    /** The alert dialog shown last, or null when none is showing. */
    private static android.app.Dialog alert() {
        // Robolectric records the latest dialog even after it is dismissed, so the type and
        // isShowing checks are needed to report a dismissed or non-alert dialog as null.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof android.support.v7.app.AlertDialog && d.isShowing() ? d : null;
    }

    /** Signs in on the login screen with the Google account, answered as Google's sign-in answers. */
    private static void signInWithGoogle(LoginActivity login, String email, String name) throws Exception {
        // The Google button starts a sign-in activity; next(login) picks up the intent it started,
        // which is kept so the result can be matched to it.
        login.findViewById(R.id.login_google).performClick();
        Intent request = next(login);
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("displayName", name);
        // Expiry in seconds, one hour ahead: a clock of 1000000000000 ms gives 1000000000 + 3600 =
        // 1000003600.
        account.addProperty("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        // An empty scope array keeps the parser from meeting a missing member.
        account.add("grantedScopes", new com.google.gson.JsonArray());
        // The email doubles as the account identifier, so each email maps to one Google account.
        account.addProperty("obfuscatedIdentifier", email);
        // The JSON is turned into a GoogleSignInAccount and handed back under the
        // "googleSignInAccount" extra, as the sign-in result the login screen reads.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString())));
    }

    /**
     * Same header click as loginFromMenu, but run after loggedAs, where it opens the profile.
     */
    private static ProfileActivity profile() {
        HomeActivity home = home();
        home.findViewById(R.id.nav_menu_header_text_area).performClick();
        return open(ProfileActivity.class, next(home));
    }

    // ---- jobs ----

    @Test
    public void loginWithASeededClientFromTheMenu() {
        // Password login of a client already in the backend store.
        LoginActivity login = loginFromMenu();
        type(login, R.id.login_email, "maria@exemplo.com.br");
        type(login, R.id.login_password, "cafe2024");
        login.findViewById(R.id.login_button).performClick();

        // The login screen finishes only after the backend replied and the client was saved.
        Backend.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Maria Oliveira", ClientUtil.getClient(login).getName());
        assertEquals("sessao-maria-1", ClientUtil.getSession(login));
        // The session is checked both on the device and in the service config that later requests
        // use.
        assertEquals("sessao-maria-1", MibevelServiceConfig.getSessionKey());
    }

    @Test
    public void loginWithAPinSentByEmail() {
        // PIN login: the PIN screen is a child activity of login, and its result is relayed back
        // by hand.
        LoginActivity login = loginFromMenu();
        login.findViewById(R.id.login_pin).performClick();
        // Kept so the PIN screen's result can be delivered against the request login made.
        Intent request = next(login);
        LoginPinActivity pin = open(LoginPinActivity.class, request);
        type(pin, R.id.email_for_login, "joao@exemplo.com.br");
        pin.findViewById(R.id.enviar_pin_button).performClick();
        // The backend writes the PIN to the client record when it sends it, so waiting for "Pin"
        // waits for the request to land.
        Backend.await(() -> field("joao@exemplo.com.br", "Pin") != null);

        // Typing the PIN the backend stored is the only way the test knows the code.
        type(pin, R.id.codigo_login_pin, field("joao@exemplo.com.br", "Pin"));
        pin.findViewById(R.id.enviar_login_pin).performClick();
        Backend.await(pin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());

        // Login finishes on this relayed result, not on its own request.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(pin).getResultIntent());
        Backend.await(login::isFinishing);
        assertEquals("João Pereira", ClientUtil.getClient(login).getName());
        // Compared with the session the backend stored, since that value is generated at login
        // time.
        assertEquals(field("joao@exemplo.com.br", "session"), ClientUtil.getSession(login));
    }

    @Test
    public void googleSignInOfABoundClient() throws Exception {
        // Google sign-in of a client already bound to an external login goes straight through with
        // no bind step.
        LoginActivity login = loginFromMenu();
        signInWithGoogle(login, "joao@exemplo.com.br", "João Pereira");

        Backend.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("João Pereira", ClientUtil.getClient(login).getName());
        // The session stored on the device must match the one the backend issued for that client.
        assertEquals(field("joao@exemplo.com.br", "session"), ClientUtil.getSession(login));
    }

    @Test
    public void facebookSignInOfAClientNotYetBoundBindsItWithThePinSentByEmail() {
        // Facebook sign-in of a client not yet bound: the app sends a PIN by email and opens the
        // bind screen.
        LoginActivity login = loginFromMenu();
        login.findViewById(R.id.login_facebook).performClick();
        // The Facebook result carries the email and name as extras.
        shadowOf(login).receiveResult(next(login), Activity.RESULT_OK, new Intent()
                .putExtra(FacebookLogin.EXTRA_EMAIL, "pedro@exemplo.com.br").putExtra(FacebookLogin.EXTRA_NAME, "Pedro Lima"));

        // The next started intent after the result is the bind screen, kept to relay its result
        // back to login.
        Intent request = next(login);
        BindExternalUserActivity bind = open(BindExternalUserActivity.class, request);
        // The PIN is already stored because the app asked for it before opening the bind screen.
        String pin = field("pedro@exemplo.com.br", "Pin");
        // Appending a digit makes a code one longer than the sent PIN, so it can never match, e.g.
        // PIN 1234 becomes 12340.
        type(bind, R.id.bind_external_user_code, pin + "0");
        bind.findViewById(R.id.bind_external_user_go).performClick();
        // The rejection shows as a field error, and the screen stays open for another try.
        Backend.await(() -> error(bind, R.id.bind_external_user_code) != null);
        assertFalse(bind.isFinishing());

        type(bind, R.id.bind_external_user_code, pin);
        bind.findViewById(R.id.bind_external_user_go).performClick();
        Backend.await(bind::isFinishing);
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        Backend.await(login::isFinishing);
        assertEquals(field("pedro@exemplo.com.br", "session"), ClientUtil.getSession(login));
        // After a correct bind the backend marks the client as externally logged in.
        assertTrue(client("pedro@exemplo.com.br").get("externalLogin").getAsBoolean());
    }

    @Test
    public void googleSignInOfAnUnknownEmailSignsItUp() throws Exception {
        // Google sign-in with an email the store does not hold creates the client with the Google
        // display name.
        LoginActivity login = loginFromMenu();
        signInWithGoogle(login, "bruno@exemplo.com.br", "Bruno Costa");

        Backend.await(login::isFinishing);
        // Checked in the backend store and on the device, so both the sign-up and the login
        // happened.
        assertEquals("Bruno Costa", field("bruno@exemplo.com.br", "name"));
        assertEquals("Bruno Costa", ClientUtil.getClient(login).getName());
        assertEquals(field("bruno@exemplo.com.br", "session"), ClientUtil.getSession(login));
    }

    @Test
    public void recoverAPasswordSendsAPinToTheEmail() {
        // Password recovery only sends a PIN; the password itself is not changed here.
        LoginActivity login = loginFromMenu();
        login.findViewById(R.id.login_forget_password).performClick();
        RecoveryPasswordActivity recovery = open(RecoveryPasswordActivity.class, next(login));
        type(recovery, R.id.email_for_recovery, "ana@exemplo.com.br");
        recovery.findViewById(R.id.change_password_button).performClick();

        // The recovery screen closes once the backend answered.
        Backend.await(recovery::isFinishing);
        assertNotNull(field("ana@exemplo.com.br", "Pin"));
        // The success message is a toast, not a dialog.
        assertEquals("Verifique seu email para recuperar sua senha.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpInTwoStepsEndsLoggedInOnTheHomeAndStaysSoAfterARestart() {
        // Sign-up is two screens: client data, then address; the address save ends on the home
        // screen.
        LoginActivity login = loginFromMenu();
        login.findViewById(R.id.login_create_account).performClick();
        RegisterClientActivity register = open(RegisterClientActivity.class, next(login));
        type(register, R.id.name, "Carla Mendes");
        type(register, R.id.email, "carla@exemplo.com.br");
        // Digits only; the screen's own input handling is expected to format document, birthdate
        // and phone.
        type(register, R.id.document, "52998224725");
        type(register, R.id.birthdate, "15031995");
        type(register, R.id.phone, "11912345678");
        type(register, R.id.new_password, "carla123");
        type(register, R.id.confirm_new_password, "carla123");
        register.findViewById(R.id.save_changes_button).performClick();

        // Saving the first step starts the address step rather than finishing.
        RegisterAddressClientActivity address = open(RegisterAddressClientActivity.class, next(register));
        // Typing a postal code starts a lookup that fills the address fields.
        type(address, R.id.postal_code, "30130110");
        // Waiting on the city text waits for the lookup reply.
        Backend.await(() -> "Belo Horizonte".equals(((TextView) address.findViewById(R.id.city)).getText().toString()));
        // The lookup does not give a street number, so it is typed.
        type(address, R.id.street_number, "1212");
        address.findViewById(R.id.save_changes_button).performClick();

        // The address step starts HomeActivity instead of returning a result.
        assertEquals(HomeActivity.class.getName(), next(address).getComponent().getClassName());
        assertTrue(ClientUtil.isClientLogged(address));
        // The new session is live in the service config, not just saved on the device.
        assertEquals(field("carla@exemplo.com.br", "session"), MibevelServiceConfig.getSessionKey());
        // The street came from the postal code lookup, not from typing.
        assertEquals("Avenida Afonso Pena", client("carla@exemplo.com.br").getAsJsonArray("addresses")
                .get(0).getAsJsonObject().get("street").getAsString());

        // The app starts again: the profile still saves under the new client's session.
        ProfileActivity profile = profile();
        ((ViewGroup) profile.findViewById(R.id.profile_account_menu_area)).getChildAt(1).performClick();
        // Index 1 of the account menu is the edit entry, as used here and in
        // changeThePasswordFromTheProfile.
        EditClientActivity edit = open(EditClientActivity.class, next(profile));
        type(edit, R.id.name, "Carla Mendes Souza");
        edit.findViewById(R.id.save_changes_button).performClick();
        // Edit closes only after the save reached the backend, which proves the saved session is
        // accepted.
        Backend.await(edit::isFinishing);
        assertEquals("Carla Mendes Souza", field("carla@exemplo.com.br", "name"));
    }

    @Test
    public void erpClientConfirmsTheAccountAtLogin() {
        // A client without an app password is sent to a confirm screen from login, whatever
        // password was typed.
        LoginActivity login = loginFromMenu();
        type(login, R.id.login_email, "ana@exemplo.com.br");
        type(login, R.id.login_password, "qualquer");
        login.findViewById(R.id.login_button).performClick();

        Intent request = next(login);
        // The confirm screen is a child of login; its result is relayed back by hand below.
        ConfirmClientActivity confirm = open(ConfirmClientActivity.class, request);
        type(confirm, R.id.new_password, "ana12345");
        type(confirm, R.id.confirm_new_password, "ana12345");
        confirm.findViewById(R.id.create_account_button).performClick();
        Backend.await(confirm::isFinishing);

        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        Backend.await(login::isFinishing);
        // The new password chosen on the confirm screen is what the backend stores.
        assertEquals("ana12345", field("ana@exemplo.com.br", "password"));
        assertEquals(field("ana@exemplo.com.br", "session"), ClientUtil.getSession(login));
    }

    @Test
    public void addAnAddressInTheProfile() {
        // Logs in with loggedAs, which skips the login screen; this client's stored record already
        // holds one address.
        loggedAs("pedro@exemplo.com.br");
        ProfileActivity profile = profile();
        // Backend.texts gathers the screen's texts; the email proves the profile shows the logged
        // client.
        assertTrue(Backend.texts(profile).contains("pedro@exemplo.com.br"));
        profile.findViewById(R.id.profile_address_add_item).performClick();

        AddressClientActivity address = open(AddressClientActivity.class, next(profile));
        // This lookup fills the city asserted below; the street number is typed by hand.
        type(address, R.id.postal_code, "20040020");
        Backend.await(() -> "Rio de Janeiro".equals(((TextView) address.findViewById(R.id.city)).getText().toString()));
        type(address, R.id.street_number, "45");
        address.findViewById(R.id.save_changes_button).performClick();

        Backend.await(address::isFinishing);
        // One existing plus one new address, both on the device and in the backend.
        assertEquals(2, ClientUtil.getClient(address).getAddresses().size());
        assertEquals(2, client("pedro@exemplo.com.br").getAsJsonArray("addresses").size());

        // Back on the profile, the new address is a second row of its list and opens for editing.
        ProfileActivity back = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // A fresh profile, built with no intent, reads the updated client.
        RecyclerView addresses = back.findViewById(R.id.profile_address_area);
        // Rows bind asynchronously, so the test waits for both to be laid out.
        Backend.await(() -> addresses.getChildCount() == 2);
        addresses.getChildAt(1).performClick();
        // The clicked row starts an edit intent carrying the address as a string extra.
        assertTrue(next(back).getStringExtra("ClientAddressExtra").contains("Rio de Janeiro"));
    }

    @Test
    public void changeThePasswordFromTheProfile() {
        // Password change goes profile, edit, change password, each one a started activity.
        loggedAs("pedro@exemplo.com.br");
        ProfileActivity profile = profile();
        ((ViewGroup) profile.findViewById(R.id.profile_account_menu_area)).getChildAt(1).performClick();
        EditClientActivity edit = open(EditClientActivity.class, next(profile));
        edit.findViewById(R.id.change_password_button).performClick();

        // Opening the change screen alone makes the app ask for a PIN, so the wait below needs no
        // click.
        ChangePasswordActivity change = open(ChangePasswordActivity.class, next(edit));
        Backend.await(() -> field("pedro@exemplo.com.br", "Pin") != null);
        type(change, R.id.pin_code, field("pedro@exemplo.com.br", "Pin"));
        type(change, R.id.new_password, "novaSenha9");
        type(change, R.id.confirm_new_password, "novaSenha9");
        change.findViewById(R.id.change_password_button).performClick();

        // The backend stores the new password, then the app shows an alert to confirm.
        Backend.await(() -> "novaSenha9".equals(field("pedro@exemplo.com.br", "password")));
        Backend.await(() -> alert() != null);
    }

    @Test
    public void logoutFromTheProfile() {
        loggedAs("maria@exemplo.com.br");
        ProfileActivity profile = profile();
        ((ViewGroup) profile.findViewById(R.id.profile_account_menu_area)).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();

        // Logout returns to HomeActivity and leaves no client logged in.
        assertEquals(HomeActivity.class.getName(), next(profile).getComponent().getClassName());
        assertFalse(ClientUtil.isClientLogged(profile));
    }

    // ---- the checks they rest on ----

    @Test
    public void loginChecksItsFieldsAndRejectsAWrongPassword() {
        LoginActivity login = loginFromMenu();
        // Submitting empty fields sets an error on each, with no request sent.
        login.findViewById(R.id.login_button).performClick();
        assertNotNull(error(login, R.id.login_email));
        assertNotNull(error(login, R.id.login_password));

        // An address with no dot after the @ fails the format check before any request.
        type(login, R.id.login_email, "maria@exemplo");
        type(login, R.id.login_password, "errada");
        login.findViewById(R.id.login_button).performClick();
        // The error text is compared with the app's own string resource.
        assertEquals(login.getString(R.string.error_invalid_email_format), error(login, R.id.login_email).toString());

        type(login, R.id.login_email, "maria@exemplo.com.br");
        login.findViewById(R.id.login_button).performClick();
        // The wrong password reaches the backend, whose refusal shows as an alert.
        Backend.await(() -> alert() != null);
        assertEquals("E-mail ou senha inválidos.", ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        // The screen stays open and nothing is saved, so the user can try again.
        assertFalse(login.isFinishing());
        assertFalse(ClientUtil.isClientLogged(login));
    }

    @Test
    public void passwordsThatDifferAreNotSent() {
        loggedAs("maria@exemplo.com.br");
        // Runs the normal launch after loggedAs before the change screen is built directly.
        home();
        // Opened without the profile path; it still asks for a PIN on its own.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        Backend.await(() -> field("maria@exemplo.com.br", "Pin") != null);
        type(change, R.id.pin_code, field("maria@exemplo.com.br", "Pin"));
        type(change, R.id.new_password, "outra123");
        // The two passwords differ only in the last character.
        type(change, R.id.confirm_new_password, "outra124");
        change.findViewById(R.id.change_password_button).performClick();

        // The mismatch is caught on the confirm field, before any request is sent.
        assertEquals(change.getString(R.string.error_passwords_dont_match), error(change, R.id.confirm_new_password).toString());
        // The stored password is still the seeded one.
        assertEquals("cafe2024", field("maria@exemplo.com.br", "password"));
    }

    @Test
    public void aPostalCodeIsLookedUpAgainAfterALookupFailed() {
        loggedAs("pedro@exemplo.com.br");
        home();
        // Built with no intent, the address screen starts empty.
        AddressClientActivity address = Robolectric.buildActivity(AddressClientActivity.class).setup().get();
        // With the backend stopped the lookup fails, which the app reports with a toast.
        Backend.stop();
        // The finally block restarts the backend even if the wait fails, so the rest of this test
        // and later tests still have a backend.
        try {
            type(address, R.id.postal_code, "30130110");
            Backend.await(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            Backend.start();
        }
        // A new postal code must trigger a new lookup, even though the previous one failed.
        type(address, R.id.postal_code, "20040020");
        Backend.await(() -> "Rio de Janeiro".equals(((TextView) address.findViewById(R.id.city)).getText().toString()));
    }

    @Test
    public void unknownPostalCodeAndExpiredSessionAddNoAddress() {
        // Same stored client but with a token the backend does not know, so saves are refused as
        // with an expired session.
        ClientData expired = new Gson().fromJson(client("joao@exemplo.com.br"), ClientData.class);
        expired.setToken("sessao-vencida");
        ClientUtil.saveClient(RuntimeEnvironment.getApplication(), expired);
        ClientUtil.setSession(RuntimeEnvironment.getApplication(), "sessao-vencida");
        home();
        AddressClientActivity address = Robolectric.buildActivity(AddressClientActivity.class).setup().get();

        // A postal code the lookup does not know shows a not-found toast and leaves the fields
        // empty.
        type(address, R.id.postal_code, "99999999");
        Backend.await(() -> address.getString(R.string.status_address_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) address.findViewById(R.id.city)).getText().toString());

        // Every address field is filled by hand with the same text, so only the session can block
        // the save.
        for (int id : new int[]{R.id.street_name, R.id.street_number, R.id.neighborhood, R.id.city, R.id.state})
            type(address, id, "Centro");
        address.findViewById(R.id.save_changes_button).performClick();
        // The loading dialog is captured before waiting, since a later dialog would replace the
        // latest one.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        // When loading hides, the request has been answered.
        Backend.await(() -> !loading.isShowing());
        // A refused save leaves the screen open and adds no address to the backend.
        assertFalse(address.isFinishing());
        assertEquals(0, client("joao@exemplo.com.br").getAsJsonArray("addresses").size());
    }
}
