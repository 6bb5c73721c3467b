// Stand-in for the shop's backend: the home screen and the category tree (HomeService, CategoryService).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class HomeApi {

    static void register(StubServer s, Store store) {
        // GET /api/home -> Home {elements:[{ordenation,type,element}]}; product lists seeded as "productIds"
        // are filled with the current catalogue entries
        s.route("GET", "/api/home", ex -> {
            JsonObject home = Store.copy(store.object("home"));
            expand(home, store);
            return home;
        });

        // GET /api/home/categories -> CategoryTree {categories:[Category]}
        s.route("GET", "/api/home/categories", ex -> store.object("categories"));
    }

    private static void expand(JsonElement e, Store store) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) expand(c, store);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            JsonElement ids = o.remove("productIds");
            if (ids != null) {
                JsonArray products = new JsonArray();
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject p = store.product(id.getAsString());
                    if (p != null) products.add(SearchApi.listing(store, p));
                }
                o.add("products", products);
            }
            for (Map.Entry<String, JsonElement> c : o.entrySet()) expand(c.getValue(), store);
        }
    }
}
