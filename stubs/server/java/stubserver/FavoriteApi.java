// Stand-in for the shop's backend: the favourites area (/favorites...) that FavoriteService calls. Favourites are kept
// per caller (the "session" header, else the "mibevel-device-id" header) as the app's Favorite JSON
// {id,DeviceId,RealProductId,Platform}; the product page of them is a SearchResult of catalogue listings.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class FavoriteApi {

    static void register(StubServer s, Store store) {
        Map<String, JsonArray> all = store.state("favorites", HashMap::new);

        // GET /favorites -> [Favorite]
        s.route("GET", "/favorites", ex -> mine(all, ex));

        // GET /favorites/products?Size=&Offset= -> SearchResult of the favourite products, newest first
        s.route("GET", "/favorites/products", ex -> {
            JsonArray favs = mine(all, ex);
            int size = Math.max(1, ex.queryInt("Size", 10));
            int offset = Math.max(0, ex.queryInt("Offset", 0));
            JsonArray products = new JsonArray();
            for (int i = favs.size() - 1 - offset; i >= 0 && products.size() < size; i--) {
                JsonObject p = store.product(Store.str(favs.get(i).getAsJsonObject(), "RealProductId"));
                if (p != null) products.add(SearchApi.listing(store, p));
            }
            JsonObject r = new JsonObject();
            r.addProperty("Size", size);
            r.addProperty("Offset", offset);
            r.add("products", products);
            r.addProperty("Total", favs.size());
            r.addProperty("page", offset / size);
            r.addProperty("totalPages", (favs.size() + size - 1) / size);
            return r;
        });

        // POST /favorites/add Favorite -> ReturnMessage
        s.route("POST", "/favorites/add", ex -> {
            JsonObject fav = ex.json();
            JsonObject p = store.product(Store.str(fav, "RealProductId"));
            if (p == null) return message(false, "Produto não encontrado");
            JsonArray favs = mine(all, ex);
            if (find(favs, Store.str(p, "RealId")) < 0) {
                fav.addProperty("id", store.nextId());
                fav.addProperty("RealProductId", Store.str(p, "RealId"));
                fav.addProperty("DeviceId", ex.header("mibevel-device-id"));
                favs.add(fav);
            }
            return message(true, "Produto adicionado aos favoritos");
        });

        // DELETE /favorites/remove?RealProductId= -> ReturnMessage
        s.route("DELETE", "/favorites/remove", ex -> {
            JsonArray favs = mine(all, ex);
            int i = find(favs, ex.query("RealProductId"));
            if (i < 0) return message(false, "Produto não está nos favoritos");
            favs.remove(i);
            return message(true, "Produto removido dos favoritos");
        });
    }

    private static JsonArray mine(Map<String, JsonArray> all, Exchange ex) {
        String owner = ex.session().isEmpty() ? String.valueOf(ex.header("mibevel-device-id")) : ex.session();
        return all.computeIfAbsent(owner, k -> new JsonArray());
    }

    private static int find(JsonArray favs, String realId) {
        for (int i = 0; i < favs.size(); i++)
            if (String.valueOf(realId).equals(Store.str(favs.get(i).getAsJsonObject(), "RealProductId"))) return i;
        return -1;
    }

    private static JsonObject message(boolean success, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("Success", success);
        m.addProperty("Message", text);
        return m;
    }
}
