// Stand-in for the shop's backend: store configuration, theme, integration config and the theme demo ("vtexday") codes
// (what ConfigurationService and IntegrationConfigService call).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ConfigurationApi {

    static void register(StubServer s, Store store) {
        // GET /api/theme -> MibevelTheme of the store in the "store" header
        s.route("GET", "/api/theme", ex -> SalesChannelApi.theme(store, ex));

        // GET /api/config -> StorePreference {global, configuration, Contacts} of the store in the "store" header
        s.route("GET", "/api/config", ex -> SalesChannelApi.config(store, ex));

        // GET {MIBEVEL_NEW_API_URL}/config -> IntegrationConfig (key -> any JSON)
        s.route("GET", "/config", ex -> store.object("integration"));

        // POST /api/vtexday/client {url,email,name} -> kept, empty answer
        s.route("POST", "/api/vtexday/client", ex -> {
            store.list("vtexdayClients").add(ex.json());
            return null;
        });

        // POST /api/vtexday ThemeRequest {name,url,primary,secundary,header} -> ThemeConfiguration {code,theme,url}
        s.route("POST", "/api/vtexday", ex -> {
            JsonObject req = ex.json();
            if (Store.str(req, "name") == null || Store.str(req, "name").trim().isEmpty())
                throw new ApiError(400, 400, "Informe o nome da loja");
            JsonObject theme = Store.copy(store.object("theme"));
            String code = String.valueOf(store.nextId());
            theme.addProperty("id", code);
            theme.addProperty("name", Store.str(req, "name"));
            put(theme, req.get("header"), "navigationBarColor");
            put(theme, req.get("primary"), "buttonPrimaryColor", "buyButtonColor", "detailColor", "priceLabelColor",
                    "greetingTextColor", "discountFlagColor");
            put(theme, req.get("secundary"), "buttonSecondaryColor", "navigationBarCartBadgeColor",
                    "subtitleGreetingTextColor", "favoriteButtonColor");
            JsonObject conf = new JsonObject();
            conf.addProperty("code", code);
            conf.add("theme", theme);
            conf.addProperty("url", Store.str(req, "url"));
            store.object("vtexdayThemes").add(code, conf);
            return conf;
        });

        // GET /api/vtexday?code={code}& -> the ThemeConfiguration saved under that code
        s.route("GET", "/api/vtexday", ex -> {
            String code = ex.query("code", "").trim();
            JsonElement conf = store.object("vtexdayThemes").get(code);
            if (conf == null) throw new ApiError(404, 404, "Código não encontrado");
            return conf;
        });
    }

    private static void put(JsonObject theme, JsonElement color, String... keys) {
        if (color == null || !color.isJsonObject()) return;
        for (String k : keys) theme.add(k, color.deepCopy());
    }
}
