// Stand-in for the shop's backend: the orders of the signed-in client (ClientService.getOrders / getOrder).
// Orders are the shared list store.list("orders") (Order JSON: seeded from data/orders.json, and those the checkout
// places). An order belongs to the client of the "session" header (the "session" of a client in store.list("clients";
// an unknown one is answered 401): its cart.client.email is that client's e-mail.
// The list answers OrderList {orders:[OrderListItem {id,url,status,date,price}], hasNextPage}; an item's url is the
// order id, which is what orderdetail?url= takes (RedirectEvaluator's "order_id" too).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.str;

class OrdersApi {

    private static final int PAGE_SIZE = 10;

    static void register(StubServer s, Store store) {
        // GET /api/Customer/orders?page=N (1-based) -> OrderList, newest first
        s.route("GET", "/api/Customer/orders", ex -> {
            List<JsonObject> mine = orders(store, ex.session());
            int page = Math.max(1, ex.queryInt("page", 1));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                JsonObject o = mine.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("id", str(o, "id"));
                item.addProperty("url", str(o, "id"));
                item.addProperty("status", str(o, "status"));
                item.addProperty("date", str(o, "date"));
                item.addProperty("price", Store.num(o, "total"));
                items.add(item);
            }
            JsonObject list = new JsonObject();
            list.add("orders", items);
            list.addProperty("hasNextPage", page * PAGE_SIZE < mine.size());
            return list;
        });

        // GET /api/Customer/orderdetail?url=<id, or a URL ending in the id> -> Order
        s.route("GET", "/api/Customer/orderdetail", ex -> {
            String url = ex.query("url", "");
            String id = url.substring(url.lastIndexOf('/') + 1);
            for (JsonObject o : orders(store, ex.session())) {
                if (id.equals(str(o, "id"))) {
                    JsonObject order = Store.copy(o);
                    JsonObject cart = order.has("cart") && order.get("cart").isJsonObject() ? order.getAsJsonObject("cart") : null;
                    JsonObject shipping = cart != null && cart.has("shipping") && cart.get("shipping").isJsonObject() ? cart.getAsJsonObject("shipping") : null;
                    if (!order.has("address") && shipping != null && shipping.has("selectedAddress"))
                        order.add("address", shipping.get("selectedAddress"));
                    return order;
                }
            }
            throw new ApiError(404, 404, "Pedido não encontrado.");
        });
    }

    /** The orders of the client with this session, newest (last placed) first. */
    private static List<JsonObject> orders(Store store, String session) {
        String email = null;
        for (JsonElement c : store.list("clients"))
            if (!session.isEmpty() && session.equals(str(c.getAsJsonObject(), "session"))) email = str(c.getAsJsonObject(), "email");
        if (email == null) throw new ApiError(401, 401, "Sua sessão expirou. Entre novamente.");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : store.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject cart = o.has("cart") && o.get("cart").isJsonObject() ? o.getAsJsonObject("cart") : null;
            JsonObject client = cart != null && cart.has("client") && cart.get("client").isJsonObject() ? cart.getAsJsonObject("client") : null;
            if (email.equalsIgnoreCase(str(client, "email")))
                mine.add(0, o);
        }
        return mine;
    }
}
