// Stand-in for the shop's backend: the client's account (ClientService: login by password or PIN, e-mail check,
// sign-up, profile, addresses, postal code look-up, PIN by e-mail, password reset, external login, visits, B2B
// sign-up). Clients are the shared list store.list("clients") (ClientData JSON, seeded from data/clients.json and
// added on sign-up): "password" is checked at login, "Pin" is the PIN last sent to the client's e-mail (a test reads
// it from here) and is spent when used, "session" is the login token, issued at the first login and required (the
// "session" header, or an address's "clientToken") by the profile and address endpoints: an unknown one is answered
// 401. A client with "ERP": true and no password came from the shop's ERP and must confirm the account first: its
// login answers the client without a session and sends it a PIN. External login (Facebook, Google) logs in a client
// bound to it ("externalLogin": true) and signs up and binds an unknown e-mail; an existing client not yet bound is
// answered without a session and sent a PIN, and its login with that PIN binds it. Postal codes are looked up in
// data/postalcodes.json; an unknown one is answered with the postal code alone (no state), which the app shows as
// "not found".
// The orders of ClientService are OrdersApi's.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import static stubserver.Store.copy;
import static stubserver.Store.str;

class ClientApi {

    private static final String EXPIRED = "Sua sessão expirou. Entre novamente.";

    private final Store store;
    private final Random random = new Random();

    private ClientApi(Store store) {
        this.store = store;
    }

    static void register(StubServer s, Store store) {
        ClientApi a = new ClientApi(store);
        s.route("GET", "/api/Customer/login", ex -> a.login(ex.query("email"), ex.query("password"), ex.query("Pin")));
        s.route("GET", "/api/Customer/exist", ex -> a.exist(ex.query("email")));
        s.route("GET", "/api/Customer", ex -> a.view(a.logged(ex, null)));
        s.route("POST", "/api/Customer", ex -> a.signUp(ex.json()));
        s.route("PUT", "/api/Customer", ex -> a.update(a.logged(ex, null), ex.json()));
        s.route("POST", "/api/Customer/postalcode", ex -> a.postalCode(str(ex.json(), "postalcode")));
        s.route("GET", "/api/Event/Register/([^/]+)", ex -> a.visit(ex.param(1), ex.session()));
        s.route("POST", "/api/Customer/address", ex -> a.addAddress(a.logged(ex, str(ex.json(), "clientToken")), ex.json()));
        s.route("PUT", "/api/Customer/Address", ex -> a.updateAddress(a.logged(ex, str(ex.json(), "clientToken")), ex.json()));
        s.route("POST", "/client/address/get", ex -> a.view(a.logged(ex, str(ex.json(), "session"))).get("addresses"));
        s.route("POST", "/auth/externallogin", ex -> a.externalLogin(ex.json()));
        s.route("GET", "/api/Customer/forgetpassword", ex -> a.sendPin(ex.query("email")));
        s.route("POST", "/api/Customer/forgetpassword", ex -> a.resetPassword(ex.json()));
        s.route("POST", "/api_v2/client/PinAuthentication", ex -> a.pinAuthentication(ex.json()));
        s.route("POST", "/client/corporate/new", ex -> a.corporate(ex.json()));
    }

    // ---- clients ----

    private JsonObject byEmail(String email) {
        if (email == null || email.isEmpty()) return null;
        for (JsonElement e : store.list("clients"))
            if (email.trim().equalsIgnoreCase(str(e.getAsJsonObject(), "email"))) return e.getAsJsonObject();
        return null;
    }

    /** The client of the "session" header (or of the token the body carries); 401 when none has it. */
    private JsonObject logged(Exchange ex, String bodyToken) {
        for (String token : new String[]{ex.session(), bodyToken}) {
            if (token == null || token.isEmpty()) continue;
            for (JsonElement e : store.list("clients"))
                if (token.equals(str(e.getAsJsonObject(), "session"))) return e.getAsJsonObject();
        }
        throw new ApiError(401, 401, EXPIRED);
    }

    /** The client as the app reads it: without password and PIN. */
    private JsonObject view(JsonObject client) {
        JsonObject out = copy(client);
        out.remove("password");
        out.remove("Pin");
        if (!out.has("addresses")) out.add("addresses", new JsonArray());
        return out;
    }

    /** Logs the client in: its session (issued once, kept until it expires) goes out with it. */
    private JsonObject open(JsonObject client) {
        client.remove("Pin");
        if (str(client, "session") == null) client.addProperty("session", UUID.randomUUID().toString());
        return view(client);
    }

    private static boolean given(String s) {
        return s != null && !s.isEmpty() && !"null".equals(s);
    }

    // ---- login, PIN, password ----

    private JsonObject login(String email, String password, String pin) {
        JsonObject client = byEmail(email);
        if (given(pin)) {
            if (client == null || !pin.equals(str(client, "Pin"))) throw new ApiError(400, 400, "Código inválido. Confira o código enviado para o seu e-mail.");
            if (client.has("externalLogin")) client.addProperty("externalLogin", true);
            return open(client);
        }
        if (client != null && erpPending(client)) {
            issuePin(client);
            JsonObject out = view(client);
            out.remove("session");
            return out;
        }
        if (client == null || !given(password) || !password.equals(str(client, "password")))
            throw new ApiError(400, 400, "E-mail ou senha inválidos.");
        return open(client);
    }

    private static boolean erpPending(JsonObject client) {
        return client.has("ERP") && client.get("ERP").getAsBoolean() && str(client, "password") == null;
    }

    private String issuePin(JsonObject client) {
        String pin = String.format("%04d", random.nextInt(10000));
        client.addProperty("Pin", pin);
        return pin;
    }

    private Response sendPin(String email) {
        JsonObject client = byEmail(email);
        if (client == null) throw new ApiError(404, 404, "E-mail não cadastrado.");
        issuePin(client);
        return Response.text("Enviamos um código para " + str(client, "email") + ".");
    }

    /** Sets a new password with the PIN sent by e-mail (or, without a PIN, confirms an ERP client's account). */
    private JsonObject resetPassword(JsonObject in) {
        JsonObject client = byEmail(str(in, "email"));
        if (client == null) throw new ApiError(404, 404, "E-mail não cadastrado.");
        String pin = str(in, "Pin"), password = str(in, "password");
        if (given(pin) ? !pin.equals(str(client, "Pin")) : !erpPending(client))
            throw new ApiError(400, 400, "Código inválido. Confira o código enviado para o seu e-mail.");
        if (!given(password) || password.length() < 5) throw new ApiError(400, 400, "A senha deve ter no mínimo 5 caracteres.");
        client.addProperty("password", password);
        client.addProperty("ERP", false);
        return open(client);
    }

    private JsonObject pinAuthentication(JsonObject in) {
        JsonObject client = byEmail(str(in, "email"));
        String pin = str(in, "Pin");
        if (client == null || !given(pin) || !pin.equals(str(client, "Pin"))) throw new ApiError(400, 400, "Código inválido.");
        JsonObject token = new JsonObject();
        token.addProperty("ClientToken", str(open(client), "session"));
        return token;
    }

    // ---- sign-up and profile ----

    private Response exist(String email) {
        if (byEmail(email) != null) throw new ApiError(400, 400, "Este e-mail já está cadastrado. Entre com sua senha.");
        return Response.text("E-mail disponível.");
    }

    private JsonObject signUp(JsonObject in) {
        String email = str(in, "email");
        if (!given(email) || !email.contains("@")) throw new ApiError(400, 400, "Informe um e-mail válido.");
        if (byEmail(email) != null) throw new ApiError(400, 400, "Este e-mail já está cadastrado. Entre com sua senha.");
        if (!given(str(in, "password")) || str(in, "password").length() < 5) throw new ApiError(400, 400, "A senha deve ter no mínimo 5 caracteres.");
        JsonObject client = new JsonObject();
        for (String k : new String[]{"name", "document", "email", "phone", "password", "gender", "birthdate"})
            if (in.has(k)) client.add(k, in.get(k));
        client.add("addresses", new JsonArray());
        if (in.has("address") && in.get("address").isJsonObject()) addAddress(client, in.getAsJsonObject("address"));
        store.list("clients").add(client);
        return open(client);
    }

    private JsonObject update(JsonObject client, JsonObject in) {
        for (String k : new String[]{"name", "document", "phone", "gender", "birthdate"})
            if (in.has(k) && !in.get(k).isJsonNull()) client.add(k, in.get(k));
        return view(client);
    }

    private JsonObject externalLogin(JsonObject in) {
        JsonObject client = byEmail(str(in, "email"));
        if (client == null) {
            client = new JsonObject();
            for (String k : new String[]{"name", "email", "gender", "birthdate"})
                if (in.has(k)) client.add(k, in.get(k));
            client.add("addresses", new JsonArray());
            client.addProperty("externalLogin", true);
            store.list("clients").add(client);
            return open(client);
        }
        if (client.has("externalLogin") && client.get("externalLogin").getAsBoolean()) return open(client);
        issuePin(client);
        client.addProperty("externalLogin", false);
        JsonObject out = view(client);
        out.remove("session");
        return out;
    }

    private Response corporate(JsonObject in) {
        JsonObject data = in.has("client") && in.get("client").isJsonObject() ? in.getAsJsonObject("client") : new JsonObject();
        if (byEmail(str(data, "email")) != null) throw new ApiError(400, 400, "Este e-mail já está cadastrado.");
        JsonObject client = copy(data);
        client.remove("session");
        client.add("addresses", new JsonArray());
        if (in.has("address") && in.get("address").isJsonObject()) addAddress(client, in.getAsJsonObject("address"));
        store.list("clients").add(client);
        return Response.text("Cadastro recebido. Avisaremos por e-mail quando for aprovado.");
    }

    private Object visit(String eventId, String session) {
        List<String> visits = store.state("visits", ArrayList::new);
        visits.add(eventId + " " + session);
        return null;
    }

    // ---- addresses and postal codes ----

    private JsonObject addAddress(JsonObject client, JsonObject in) {
        JsonObject address = address(in);
        String id = String.valueOf(store.nextId());
        address.addProperty("id", id);
        address.addProperty("addressId", id);
        if (!client.has("addresses")) client.add("addresses", new JsonArray());
        client.getAsJsonArray("addresses").add(address);
        return view(client);
    }

    private JsonObject updateAddress(JsonObject client, JsonObject in) {
        JsonArray addresses = client.has("addresses") ? client.getAsJsonArray("addresses") : new JsonArray();
        for (int i = 0; i < addresses.size(); i++) {
            if (String.valueOf(str(in, "id")).equals(str(addresses.get(i).getAsJsonObject(), "id"))) {
                JsonObject address = address(in);
                address.addProperty("addressId", str(in, "id"));
                addresses.set(i, address);
                return view(client);
            }
        }
        throw new ApiError(404, 404, "Endereço não encontrado.");
    }

    private static JsonObject address(JsonObject in) {
        JsonObject a = copy(in);
        for (String k : new String[]{"clientToken", "cartId"}) a.remove(k);
        return a;
    }

    private JsonObject postalCode(String postalCode) {
        String digits = postalCode == null ? "" : postalCode.replaceAll("\\D", "");
        for (JsonElement e : store.list("postalcodes")) {
            JsonObject p = e.getAsJsonObject();
            if (digits.equals(String.valueOf(str(p, "postalcode")).replaceAll("\\D", ""))) {
                JsonObject out = copy(p);
                out.addProperty("postalcode", postalCode);
                return out;
            }
        }
        JsonObject unknown = new JsonObject();
        unknown.addProperty("postalcode", postalCode);
        return unknown;
    }
}
