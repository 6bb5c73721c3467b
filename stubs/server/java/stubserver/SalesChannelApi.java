// Stand-in for the shop's backend: the B2B sales channel (ClientB2BService: company login and client look-up) and the
// configuration of each store the app can switch to (the "store" header): data/sales-channel.json holds the
// company clients (added to the shared store.list("clients"), "corporate": true) and, per store URL, the
// configuration items that store has over the common data/config.json (sales channels, telesales, region check,
// start-up advertisement, Pushwoosh key), its own theme fields over data/theme.json ("themes") and the app versions
// it no longer serves ("discontinuedVersions": its configuration answers 512 to them).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.UUID;

class SalesChannelApi {

    static void register(StubServer s, Store store) {
        for (JsonElement c : store.object("sales-channel").getAsJsonArray("clients")) store.list("clients").add(c);

        // POST /auth/ValidateClient LoginBody {email,password} -> ClientData of a company client, with its session
        s.route("POST", "/auth/ValidateClient", ex -> {
            JsonObject body = ex.json();
            JsonObject client = client(store, "email", Store.str(body, "email"));
            if (client == null || !client.has("corporate") || Store.str(client, "password") == null
                    || !Store.str(client, "password").equals(Store.str(body, "password")))
                throw new ApiError(400, 400, "E-mail ou senha inválidos para o canal de vendas.");
            if (Store.str(client, "session") == null) client.addProperty("session", UUID.randomUUID().toString());
            return view(client);
        });

        // POST /client/get ClientData {session} -> the client of that session
        s.route("POST", "/client/get", ex -> {
            JsonObject client = client(store, "session", Store.str(ex.json(), "session"));
            if (client == null) throw new ApiError(401, 401, "Sua sessão expirou. Entre novamente.");
            return view(client);
        });
    }

    /** The configuration of the store named by the "store" header: the common one with that store's items over it. */
    static JsonObject config(Store store, Exchange ex) {
        JsonElement discontinued = store.object("sales-channel").getAsJsonObject("discontinuedVersions").get(String.valueOf(ex.header("store")));
        if (discontinued != null && discontinued.getAsJsonArray().contains(new JsonPrimitive(String.valueOf(ex.header("mibevel-app-version")))))
            throw new ApiError(512, 512, "Esta versão do aplicativo foi descontinuada.");
        JsonObject config = store.object("config");
        JsonElement own = store.object("sales-channel").getAsJsonObject("stores").get(String.valueOf(ex.header("store")));
        if (own == null) return config;
        JsonObject copy = Store.copy(config);
        JsonArray items = copy.getAsJsonArray("configuration");
        for (JsonElement item : own.getAsJsonArray()) {
            for (int i = items.size() - 1; i >= 0; i--)
                if (Store.str(items.get(i).getAsJsonObject(), "keyId").equals(Store.str(item.getAsJsonObject(), "keyId")))
                    items.remove(i);
            items.add(item.deepCopy());
        }
        return copy;
    }

    /** The theme of the store named by the "store" header: the common one with that store's own fields over it. */
    static JsonObject theme(Store store, Exchange ex) {
        JsonElement own = store.object("sales-channel").getAsJsonObject("themes").get(String.valueOf(ex.header("store")));
        if (own == null) return store.object("theme");
        JsonObject theme = Store.copy(store.object("theme"));
        for (Map.Entry<String, JsonElement> e : own.getAsJsonObject().entrySet()) theme.add(e.getKey(), e.getValue().deepCopy());
        return theme;
    }

    private static JsonObject client(Store store, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : store.list("clients"))
            if (value.equalsIgnoreCase(Store.str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject view(JsonObject client) {
        JsonObject v = Store.copy(client);
        v.remove("password");
        v.remove("Pin");
        v.remove("corporate");
        return v;
    }
}
