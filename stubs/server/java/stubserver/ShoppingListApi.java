// Stand-in for the shop's backend: the shopping-list areas that ShoppingListService (/shoppinglist/..., body
// GenericParameters {ClientToken,name,id,Page,Products,Ids}) and ShoppingListServiceV1 (/api/client/{token}/shoplist,
// /api_v2/client/shoplist, StoreShoplist JSON) call. Each client's lists are kept in memory, keyed by the client of
// the token (store.list("clients"), whose "session" is the login token; an unknown token is answered 401); a list
// holds product references {id,quantity} answered as the app's ShoppingList with catalogue listings, count and total.
// The store's ready-made lists are the seed data/store-shoppinglists.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.str;

class ShoppingListApi {

    private static final int PAGE_SIZE = 10;

    private final Store store;
    private final Map<String, JsonArray> lists;
    private final Map<String, JsonArray> shoplists;

    private ShoppingListApi(Store store) {
        this.store = store;
        this.lists = store.state("shoppingLists", HashMap::new);
        this.shoplists = store.state("shoplistsV1", HashMap::new);
    }

    static void register(StubServer s, Store store) {
        ShoppingListApi a = new ShoppingListApi(store);
        s.route("POST", "/shoppinglist/Getall", ex -> a.page(a.mine(ex.json()), ex.json(), true));
        s.route("POST", "/shoppinglist/Detail", ex -> a.view(a.list(a.mine(ex.json()), ex.json())));
        s.route("POST", "/shoppinglist/Create", ex -> a.create(a.mine(ex.json()), ex.json()));
        s.route("POST", "/shoppinglist/Delete", ex -> {
            JsonArray mine = a.mine(ex.json());
            mine.remove(a.list(mine, ex.json()));
            return a.page(mine, new JsonObject(), true);
        });
        s.route("POST", "/shoppinglist/AddProduct", ex -> a.addProducts(a.mine(ex.json()), ex.json()));
        s.route("POST", "/shoppinglist/UpdateProduct", ex -> a.change(a.mine(ex.json()), ex.json(), false));
        s.route("POST", "/shoppinglist/RemoveProduct", ex -> a.change(a.mine(ex.json()), ex.json(), true));
        s.route("POST", "/shoppinglist/store/Getall", ex -> a.page(store.list("store-shoppinglists"), ex.json(), false));
        s.route("POST", "/shoppinglist/store/Detail", ex -> a.view(a.list(store.list("store-shoppinglists"), ex.json())));

        s.route("GET", "/api_v2/client/shoplist", ex -> a.v1(ex.header("ClientToken")));
        s.route("POST", "/api_v2/client/shoplist", ex -> a.newShoplist(a.v1(ex.header("ClientToken")), ex.json()));
        s.route("POST", "/api/client/([^/]+)/shoplist", ex -> a.updateShoplists(a.v1(ex.param(1)), ex.jsonElement().getAsJsonArray()));
    }

    // ---- clients ----

    private String owner(String token) {
        if (token != null && !token.isEmpty())
            for (JsonElement e : store.list("clients")) {
                JsonObject c = e.getAsJsonObject();
                if (token.equals(str(c, "session"))) return str(c, "email") != null ? str(c, "email") : token;
            }
        throw new ApiError(401, 401, "Sua sessão expirou. Entre novamente na sua conta.");
    }

    private JsonArray mine(JsonObject params) {
        return lists.computeIfAbsent(owner(str(params, "ClientToken")), k -> new JsonArray());
    }

    // ---- ShoppingListService ----

    private JsonObject list(JsonArray all, JsonObject params) {
        for (JsonElement e : all)
            if (String.valueOf(str(params, "id")).equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        throw new ApiError(404, 404, "Lista não encontrada");
    }

    /** ShoppingListResult of one page (0-based "Page"), newest list first for the client's lists. */
    private JsonObject page(JsonArray all, JsonObject params, boolean newestFirst) {
        int page = Math.max(0, (int) num(params, "Page"));
        JsonArray result = new JsonArray();
        for (int i = page * PAGE_SIZE; i < all.size() && result.size() < PAGE_SIZE; i++)
            result.add(view(all.get(newestFirst ? all.size() - 1 - i : i).getAsJsonObject()));
        JsonObject r = new JsonObject();
        r.add("Result", result);
        r.addProperty("CurrentPage", page);
        r.addProperty("TotalPages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return r;
    }

    /** A kept list as the app's ShoppingList: its products as listings with their quantity, count and total. */
    private JsonObject view(JsonObject list) {
        JsonObject v = Store.copy(list);
        JsonArray products = new JsonArray();
        float total = 0;
        for (JsonElement e : list.getAsJsonArray("Products")) {
            JsonObject ref = e.getAsJsonObject();
            JsonObject p = store.product(str(ref, "id"));
            if (p == null) continue;
            JsonObject item = SearchApi.listing(store, p);
            item.addProperty("quantity", (int) num(ref, "quantity"));
            products.add(item);
            total += SearchApi.bestPrice(p) * num(ref, "quantity");
        }
        v.add("Products", products);
        v.addProperty("quantity", products.size());
        v.addProperty("Total", total);
        return v;
    }

    private JsonObject create(JsonArray mine, JsonObject params) {
        String name = str(params, "name");
        if (name == null || name.trim().isEmpty()) throw new ApiError(400, 400, "Informe o nome da lista");
        JsonObject list = new JsonObject();
        list.addProperty("id", String.valueOf(store.nextId()));
        list.addProperty("name", name.trim());
        list.addProperty("Type", 0);
        list.add("Products", new JsonArray());
        add(list, params.getAsJsonArray("Products"));
        mine.add(list);
        return view(list);
    }

    private JsonArray addProducts(JsonArray mine, JsonObject params) {
        JsonArray changed = new JsonArray();
        if (params.has("Ids"))
            for (JsonElement id : params.getAsJsonArray("Ids")) {
                JsonObject q = new JsonObject();
                q.add("id", id);
                JsonObject list = list(mine, q);
                add(list, params.getAsJsonArray("Products"));
                changed.add(view(list));
            }
        return changed;
    }

    /** Adds each product (by its id) with its quantity, at least 1; a product already there gets the quantity added. */
    private void add(JsonObject list, JsonArray products) {
        if (products == null) return;
        for (JsonElement e : products) {
            if (!e.isJsonObject() || store.product(str(e.getAsJsonObject(), "id")) == null) continue;
            String id = str(store.product(str(e.getAsJsonObject(), "id")), "id");
            int quantity = Math.max(1, (int) num(e.getAsJsonObject(), "quantity"));
            JsonObject ref = ref(list, id);
            if (ref == null) {
                ref = new JsonObject();
                ref.addProperty("id", id);
                list.getAsJsonArray("Products").add(ref);
            }
            ref.addProperty("quantity", (int) num(ref, "quantity") + quantity);
        }
    }

    private JsonObject change(JsonArray mine, JsonObject params, boolean remove) {
        JsonObject list = list(mine, params);
        if (params.has("Products"))
            for (JsonElement e : params.getAsJsonArray("Products")) {
                JsonObject ref = ref(list, str(e.getAsJsonObject(), "id"));
                if (ref == null) continue;
                if (remove) list.getAsJsonArray("Products").remove(ref);
                else ref.addProperty("quantity", Math.max(1, (int) num(e.getAsJsonObject(), "quantity")));
            }
        return view(list);
    }

    private static JsonObject ref(JsonObject list, String productId) {
        for (JsonElement e : list.getAsJsonArray("Products"))
            if (e.getAsJsonObject().get("id").getAsString().equals(productId)) return e.getAsJsonObject();
        return null;
    }

    // ---- ShoppingListServiceV1 (StoreShoplist with ProductInCart items) ----

    private JsonArray v1(String token) {
        return shoplists.computeIfAbsent(owner(token), k -> new JsonArray());
    }

    private JsonObject newShoplist(JsonArray mine, JsonObject shoplist) {
        if (str(shoplist, "name") == null || str(shoplist, "name").trim().isEmpty())
            throw new ApiError(400, 400, "Informe o nome da lista");
        shoplist.addProperty("id", store.nextId());
        if (!shoplist.has("Products")) shoplist.add("Products", new JsonArray());
        mine.add(count(shoplist));
        return shoplist;
    }

    /** Takes the products of each sent list (by id) and answers all the client's lists. */
    private JsonArray updateShoplists(JsonArray mine, JsonArray sent) {
        for (JsonElement e : sent) {
            JsonObject in = e.getAsJsonObject();
            for (JsonElement k : mine)
                if (num(k.getAsJsonObject(), "id") == num(in, "id") && in.has("Products"))
                    k.getAsJsonObject().add("Products", in.get("Products"));
        }
        for (JsonElement k : mine) count(k.getAsJsonObject());
        return mine;
    }

    private static JsonObject count(JsonObject shoplist) {
        JsonArray products = shoplist.has("Products") ? shoplist.getAsJsonArray("Products") : new JsonArray();
        float total = 0;
        for (JsonElement p : products)
            total += num(p.getAsJsonObject(), "price") * Math.max(1, (int) num(p.getAsJsonObject(), "quantity"));
        shoplist.addProperty("quantity", products.size());
        shoplist.addProperty("Total", total);
        return shoplist;
    }
}
