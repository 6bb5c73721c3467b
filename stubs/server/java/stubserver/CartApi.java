// Stand-in for the shop's backend: the cart area (/api/cart/...) that CartService calls. A cart per id, kept in
// memory and answered as the app's Cart JSON: items priced from the catalogue's sellers, quantities, offerings,
// gifts, coupon discount, freights quoted from the postal code, delivery windows, pickup stores, client, employee,
// payment and installments, gift cards (data/giftcards.json), telesales operator. Rules and seed lists (coupons,
// employees...) are in data/cart.json.
// Shared state it reads: store.list("clients") (ClientData JSON; "session" is the login token, "Pin" the PIN last
// sent to the client, spent here), store.list("stores") (StoreLocation JSON), store.list("orders") (Order JSON); its carts are
// store.state("carts") (id -> Cart JSON, "_" keys internal), for the area that places orders. A logged client's saved
// cards are its "creditCards" in data/clients.json (masked numbers; the shop keeps the rest), answered in the payment.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Store.copy;
import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * Each route looks up or opens a cart by the id in the path, changes it, and answers through
 * view(), which runs refresh() and then returns a copy without the "_" keys, the "_gift" marks or
 * the pending messages. refresh() rebuilds every line from the catalogue in cart order, then works
 * out, in this order, the gift offers, the coupon discount, the per-seller freight, the total, the
 * installments and the payment block, because each step reads figures the one before it wrote.
 * Handlers that read derived fields (offerings, Gifts, totalOfProducts, freightIds) call refresh()
 * before they look. Hard failures throw ApiError; softer problems are queued as messages and sent
 * in the next answer only.
 */
class CartApi {

    private static final String CART = "/api/cart/([^/]*)";
    /** Freight base price by the first digit of the CEP (region). */
    private static final float[] REGION = {9.9f, 12.9f, 15.9f, 17.9f, 22.9f, 24.9f, 27.9f, 19.9f, 16.9f, 18.9f};

    private final Store store;
    private final JsonObject rules;
    private final Map<String, JsonObject> carts;

    private CartApi(Store store) {
        this.store = store;
        this.rules = store.object("cart");
        this.carts = store.state("carts", HashMap::new);
    }

    static void register(StubServer s, Store store) {
        CartApi a = new CartApi(store);
        s.route("GET", "/api/cart(?:/([^/]*))?", ex -> a.view(a.cart(ex.param(1))));
        s.route("POST", CART + "/items", ex -> a.addItems(a.cart(ex.param(1)), ex.jsonElement().getAsJsonArray()));
        s.route("PUT", CART + "/items", ex -> a.updateItems(a.cart(ex.param(1)), ex.jsonElement().getAsJsonArray(), false));
        s.route("DELETE", CART + "/items", ex -> a.updateItems(a.cart(ex.param(1)), ex.jsonElement().getAsJsonArray(), true));
        s.route("POST", CART + "/address", ex -> a.address(a.cart(ex.param(1)), ex.json()));
        s.route("POST", CART + "/shipping", ex -> a.address(a.cart(ex.param(1)), ex.json()));
        s.route("POST", CART + "/client", ex -> a.addClient(a.cart(ex.param(1)), ex.json()));
        s.route("DELETE", CART + "/client", ex -> a.removeClient(a.cart(ex.param(1))));
        s.route("POST", CART + "/coupon", ex -> a.coupon(a.cart(ex.param(1)), ex.json()));
        s.route("DELETE", CART + "/coupon", ex -> a.remove(a.cart(ex.param(1)), "cartCoupon"));
        s.route("POST", CART + "/employee", ex -> a.employee(a.cart(ex.param(1)), ex.json()));
        s.route("DELETE", CART + "/employee", ex -> a.remove(a.cart(ex.param(1)), "employee", "openTexts"));
        s.route("POST", CART + "/offering", ex -> a.offering(a.cart(ex.param(1)), ex.json(), true));
        s.route("DELETE", CART + "/offering", ex -> a.offering(a.cart(ex.param(1)), ex.json(), false));
        s.route("POST", CART + "/gifts", ex -> a.gifts(a.cart(ex.param(1)), ex.jsonElement().getAsJsonArray()));
        s.route("POST", CART + "/freight", ex -> a.freight(a.cart(ex.param(1)), ex.json()));
        s.route("POST", CART + "/freights", ex -> a.freights(a.cart(ex.param(1)), ex.json()));
        s.route("POST", CART + "/stores", ex -> a.stores(a.cart(ex.param(1)), ex.json()));
        s.route("POST", "/api/cart/freightsimulation", ex -> a.simulate(ex.json()));
        s.route("POST", CART + "/installments", ex -> a.installments(a.cart(ex.param(1))));
        s.route("POST", CART + "/payment", ex -> a.payment(a.cart(ex.param(1)), ex.json()));
        s.route("POST", CART + "/telesales", ex -> a.telesales(a.cart(ex.param(1)), ex));
        s.route("GET", "/api/cart/orders/([^/]+)/coupons", ex -> a.coupons(ex.param(1)));
        s.route("GET", "/api/cart/orders/([^/]+)/coupons/(\\d+)/(\\d+)", ex -> a.couponPage(ex.param(1), ex.param(2), ex.param(3)));
    }

    // ---- cart state ----

    /** The cart with this id, opened when absent (a new id when none is given). */
    private JsonObject cart(String id) {
        if (id == null || id.isEmpty()) id = String.valueOf(store.nextId());
        JsonObject c = carts.get(id);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("session", UUID.randomUUID().toString());
            c.add("items", new JsonArray());
            carts.put(id, c);
        }
        return c;
    }

    private static JsonArray items(JsonObject c) {
        return c.getAsJsonArray("items");
    }

    private static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    private static JsonObject objOrNull(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static void message(JsonObject c, int code, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("code", code);
        m.addProperty("message", text);
        if (!c.has("messages")) c.add("messages", new JsonArray());
        c.getAsJsonArray("messages").add(m);
    }

    private static float money(double v) {
        return Math.round(v * 100) / 100f;
    }

    private static String brl(float v) {
        return String.format("R$ %.2f", v).replace('.', ',');
    }

    /** Recomputes the cart and answers it (without the internal "_" keys); its messages go out once. */
    private JsonObject view(JsonObject c) {
        refresh(c);
        JsonObject out = copy(c);
        for (String k : new ArrayList<>(out.keySet())) if (k.startsWith("_")) out.remove(k);
        for (JsonElement e : out.getAsJsonArray("items")) e.getAsJsonObject().remove("_gift");
        c.remove("messages");
        return out;
    }

    private void refresh(JsonObject c) {
        float products = 0;
        int position = 0;
        Map<String, List<JsonObject>> bySeller = new LinkedHashMap<>();
        for (JsonElement e : items(c)) {
            JsonObject line = e.getAsJsonObject();
            describe(c, line, position++);
            boolean gift = line.get("IsGift").getAsBoolean();
            if (!gift) products += num(line, "price") * num(line, "quantity");
            if (line.has("Bundles"))
                for (JsonElement b : line.getAsJsonArray("Bundles"))
                    products += num(b.getAsJsonObject(), "price") * num(b.getAsJsonObject(), "quantity");
            bySeller.computeIfAbsent(str(line, "sellerId"), k -> new ArrayList<>()).add(line);
        }
        products = money(products);
        c.addProperty("totalOfProducts", products);
        gifts(c, products);

        JsonObject coupon = objOrNull(c, "cartCoupon");
        float discount = 0;
        if (coupon != null) {
            JsonObject rule = find(rules.getAsJsonArray("coupons"), "code", str(coupon, "code"));
            if (products < num(rule, "minValue")) {
                c.remove("cartCoupon");
                message(c, 400, "O cupom " + str(coupon, "code") + " vale para compras a partir de " + brl(num(rule, "minValue")) + " e foi retirado.");
            } else {
                discount = coupon.get("IsPercentual").getAsBoolean() ? products * num(coupon, "value") / 100 : Math.min(num(coupon, "value"), products);
            }
        }
        discount = money(discount);
        c.addProperty("discount", discount);

        float shipping = shipping(c, bySeller);
        c.addProperty("totalShipping", shipping);
        c.addProperty("tax", 0f);
        float total = money(products - discount + shipping);
        c.addProperty("total", total);
        JsonArray best = installments(total, 10);
        JsonObject bi = best.get(best.size() - 1).getAsJsonObject();
        c.add("bestInstallment", bi);
        c.addProperty("installmentText", "em até " + (int) num(bi, "count") + "x de " + brl(num(bi, "value")) + " sem juros");
        payment(c, total);
        c.addProperty("logged", c.has("logged") && c.get("logged").getAsBoolean());
        c.addProperty("CanEditData", !c.has("CanEditData") || c.get("CanEditData").getAsBoolean()); // a cart without client is editable
    }

    /** Fills a line from the catalogue: product, names, seller price, image, offerings. */
    private void describe(JsonObject c, JsonObject line, int position) {
        String skuId = str(line, "skuId");
        JsonObject product = store.productOfSku(skuId);
        JsonObject sku = store.sku(skuId);
        JsonObject seller = store.seller(skuId, str(line, "sellerId"));
        boolean gift = line.has("IsGift") && line.get("IsGift").getAsBoolean();
        line.addProperty("position", position);
        line.addProperty("cartId", str(c, "id"));
        line.addProperty("id", str(product, "id"));
        line.addProperty("realId", str(product, "RealId"));
        line.addProperty("name", str(product, "name"));
        line.addProperty("url", str(product, "url"));
        String skuName = str(sku, "complementName");
        if (skuName == null && sku.has("variations") && sku.get("variations").isJsonObject()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, JsonElement> v : sku.getAsJsonObject("variations").entrySet())
                for (JsonElement x : v.getValue().getAsJsonArray()) sb.append(sb.length() > 0 ? " / " : "").append(x.getAsString());
            skuName = sb.toString();
        }
        line.addProperty("skuName", skuName);
        line.addProperty("sellerId", str(seller, "id"));
        line.addProperty("sellerName", str(seller, "name"));
        line.addProperty("listPrice", num(seller, "listPrice") > 0 ? num(seller, "listPrice") : num(seller, "price"));
        line.addProperty("price", gift ? 0f : num(seller, "price"));
        line.addProperty("IsGift", gift);
        if (sku.has("images") && sku.getAsJsonArray("images").size() > 0) line.add("image", sku.getAsJsonArray("images").get(0));
        else if (product.has("Images") && product.getAsJsonArray("Images").size() > 0) line.add("image", product.getAsJsonArray("Images").get(0));
        JsonArray offerings = new JsonArray();
        if (!gift)
            for (JsonElement e : rules.getAsJsonArray("offerings")) {
                JsonObject o = copy(e.getAsJsonObject());
                float minPrice = num(o, "minPrice"), maxPrice = num(o, "maxPrice");
                if (num(seller, "price") < minPrice || (maxPrice > 0 && num(seller, "price") >= maxPrice)) continue;
                if (o.has("rate")) o.addProperty("price", money(num(seller, "price") * num(o, "rate")));
                o.remove("rate");
                o.remove("minPrice");
                o.remove("maxPrice");
                o.addProperty("Position", position);
                o.addProperty("CartId", str(c, "id"));
                offerings.add(o);
            }
        line.add("offerings", offerings);
        if (line.has("Bundles"))
            for (JsonElement b : line.getAsJsonArray("Bundles")) {
                JsonObject bundle = b.getAsJsonObject();
                JsonObject o = find(offerings, "OfferingId", str(bundle, "skuId"));
                bundle.addProperty("quantity", (int) num(line, "quantity"));
                bundle.addProperty("position", position);
                if (o != null) bundle.addProperty("price", num(o, "price"));
            }
    }

    private static List<JsonElement> lines(JsonObject c) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : items(c)) out.add(e);
        return out;
    }

    private static boolean has(JsonArray list, String value) {
        for (JsonElement e : list) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        if (list != null && value != null)
            for (JsonElement e : list)
                if (value.equalsIgnoreCase(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    // ---- items ----

    private JsonObject line(JsonObject c, String skuId, String sellerId, boolean gift) {
        for (JsonElement e : items(c)) {
            JsonObject l = e.getAsJsonObject();
            if (skuId.equals(str(l, "skuId")) && (sellerId == null || sellerId.equals(str(l, "sellerId")))
                    && l.get("IsGift").getAsBoolean() == gift) return l;
        }
        return null;
    }

    /** Sets a line's quantity within the seller's stock; a line at 0 leaves the cart. */
    private void quantity(JsonObject c, JsonObject line, int quantity) {
        JsonObject seller = store.seller(str(line, "skuId"), str(line, "sellerId"));
        if (seller.has("quantity") && quantity > seller.get("quantity").getAsInt()) {
            quantity = seller.get("quantity").getAsInt();
            JsonObject product = store.productOfSku(str(line, "skuId"));
            message(c, 409, quantity == 0 ? str(product, "name") + " está indisponível."
                    : "Só temos " + quantity + " unidade(s) de " + str(product, "name") + " em estoque.");
        }
        if (quantity <= 0) items(c).remove(line);
        else line.addProperty("quantity", quantity);
    }

    private JsonObject addItems(JsonObject c, JsonArray body) {
        for (JsonElement e : body) {
            JsonObject in = e.getAsJsonObject();
            String skuId = str(in, "skuId");
            JsonObject seller = skuId == null ? null : store.seller(skuId, str(in, "sellerId"));
            if (seller == null) throw new ApiError(404, 404, "Produto não encontrado.");
            JsonObject line = line(c, skuId, str(seller, "id"), false);
            if (line == null) {
                line = new JsonObject();
                line.addProperty("skuId", skuId);
                line.addProperty("sellerId", str(seller, "id"));
                line.addProperty("quantity", 0);
                line.addProperty("IsGift", false);
                items(c).add(line);
            }
            quantity(c, line, (int) num(line, "quantity") + Math.max(1, (int) num(in, "quantity")));
        }
        return view(c);
    }

    /** Sets the quantities of the given lines, or takes them out of the cart. */
    private JsonObject updateItems(JsonObject c, JsonArray body, boolean delete) {
        for (JsonElement e : body) {
            JsonObject in = e.getAsJsonObject();
            String skuId = str(in, "skuId");
            boolean gift = in.has("IsGift") && in.get("IsGift").getAsBoolean();
            JsonObject line = skuId == null ? null : line(c, skuId, str(in, "sellerId"), gift);
            if (line == null) continue;
            if (delete) items(c).remove(line);
            else quantity(c, line, (int) num(in, "quantity"));
        }
        return view(c);
    }

    // ---- offerings and gifts ----

    private JsonObject offering(JsonObject c, JsonObject in, boolean add) {
        refresh(c);
        int position = (int) num(in, "Position");
        String id = str(in, "OfferingId");
        JsonObject line = position < items(c).size() ? items(c).get(position).getAsJsonObject() : null;
        if (add) {
            JsonObject o = line == null ? null : find(line.getAsJsonArray("offerings"), "OfferingId", id);
            if (o == null) throw new ApiError(400, 400, "Serviço indisponível para este produto.");
            JsonObject bundle = new JsonObject();
            bundle.addProperty("id", str(o, "OfferingId"));
            bundle.addProperty("skuId", str(o, "OfferingId"));
            bundle.addProperty("name", str(o, "name"));
            bundle.addProperty("price", num(o, "price"));
            JsonArray bundles = new JsonArray();
            bundles.add(bundle);
            line.add("Bundles", bundles);
        } else {
            boolean removed = line != null && removeBundle(line, id);
            for (int i = 0; !removed && i < items(c).size(); i++) removed = removeBundle(items(c).get(i).getAsJsonObject(), id);
        }
        return view(c);
    }

    private static boolean removeBundle(JsonObject line, String id) {
        JsonObject b = find(line.getAsJsonArray("Bundles"), "skuId", id);
        if (b != null) line.getAsJsonArray("Bundles").remove(b);
        return b != null;
    }

    /** Offers each gift promotion the cart reaches; chosen gift lines of promotions no longer reached leave. */
    private void gifts(JsonObject c, float products) {
        JsonArray offered = new JsonArray();
        for (JsonElement e : rules.getAsJsonArray("gifts")) {
            JsonObject promo = e.getAsJsonObject();
            String id = str(promo, "id");
            if (products < num(promo, "minValue")) {
                boolean had = false;
                for (JsonElement l : lines(c))
                    if (id.equals(str(l.getAsJsonObject(), "_gift"))) had = items(c).remove(l);
                if (had) message(c, 400, "Brindes retirados: o pedido ficou abaixo de " + brl(num(promo, "minValue")) + ".");
                continue;
            }
            JsonObject gift = new JsonObject();
            gift.addProperty("id", id);
            gift.addProperty("AvailableQuantity", (int) num(promo, "AvailableQuantity"));
            JsonArray available = new JsonArray();
            for (JsonElement s : promo.getAsJsonArray("skus")) {
                JsonObject item = new JsonObject();
                item.addProperty("skuId", s.getAsString());
                item.addProperty("IsGift", true);
                describe(c, item, -1);
                item.remove("position");
                item.remove("offerings");
                item.addProperty("selected", line(c, s.getAsString(), null, true) != null);
                available.add(item);
            }
            gift.add("AvailableItems", available);
            offered.add(gift);
        }
        c.add("Gifts", offered);
    }

    private JsonObject gifts(JsonObject c, JsonArray body) {
        refresh(c);
        for (JsonElement e : body) {
            JsonObject in = e.getAsJsonObject();
            JsonObject gift = find(c.getAsJsonArray("Gifts"), "id", str(in, "GiftId"));
            if (gift == null) throw new ApiError(400, 400, "Este brinde não está disponível para o seu carrinho.");
            JsonArray chosen = in.has("Items") && in.get("Items").isJsonArray() ? in.getAsJsonArray("Items") : new JsonArray();
            if (chosen.size() > num(gift, "AvailableQuantity"))
                throw new ApiError(400, 400, "Escolha no máximo " + (int) num(gift, "AvailableQuantity") + " brinde(s).");
            for (JsonElement l : lines(c))
                if (str(gift, "id").equals(str(l.getAsJsonObject(), "_gift"))) items(c).remove(l);
            for (JsonElement g : chosen) {
                JsonObject item = find(gift.getAsJsonArray("AvailableItems"), "id", str(g.getAsJsonObject(), "id"));
                if (item == null) throw new ApiError(400, 400, "Brinde não encontrado.");
                JsonObject line = new JsonObject();
                line.addProperty("skuId", str(item, "skuId"));
                line.addProperty("sellerId", str(item, "sellerId"));
                line.addProperty("quantity", 1);
                line.addProperty("IsGift", true);
                line.addProperty("_gift", str(gift, "id"));
                items(c).add(line);
            }
        }
        return view(c);
    }

    // ---- coupon, employee, client ----

    private JsonObject coupon(JsonObject c, JsonObject in) {
        refresh(c);
        JsonObject rule = find(rules.getAsJsonArray("coupons"), "code", str(in, "code"));
        if (rule == null) {
            message(c, 404, "Cupom inválido.");
        } else if (num(c, "totalOfProducts") < num(rule, "minValue")) {
            message(c, 400, "Este cupom vale para compras a partir de " + brl(num(rule, "minValue")) + ".");
        } else {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("CartId", str(c, "id"));
            coupon.addProperty("code", str(rule, "code"));
            coupon.addProperty("value", num(rule, "value"));
            coupon.addProperty("IsPercentual", rule.get("IsPercentual").getAsBoolean());
            c.add("cartCoupon", coupon);
        }
        return view(c);
    }

    private JsonObject employee(JsonObject c, JsonObject in) {
        JsonObject e = find(rules.getAsJsonArray("employees"), "Code", str(in, "Code"));
        if (e == null) {
            message(c, 404, "Vendedor não encontrado.");
        } else {
            e = copy(e);
            e.addProperty("CartId", str(c, "id"));
            c.add("employee", e);
            // The app shows a cart's employee only beside its open texts: the code is one of them.
            JsonObject text = new JsonObject();
            text.addProperty("id", "employee");
            text.addProperty("Code", str(e, "Code"));
            text.addProperty("Value", str(e, "name"));
            JsonArray texts = new JsonArray();
            texts.add(text);
            c.add("openTexts", texts);
        }
        return view(c);
    }

    private JsonObject remove(JsonObject c, String... keys) {
        for (String key : keys) c.remove(key);
        return view(c);
    }

    private JsonObject client(String key, String value) {
        return value == null || value.isEmpty() ? null : find(store.list("clients"), key, value);
    }

    /** Attaches a client by login token, by PIN (for the e-mail already on the cart), by e-mail, or as new data. */
    private JsonObject addClient(JsonObject c, JsonObject in) {
        String token = str(in, "Token"), pin = str(in, "Pin"), email = str(in, "Email");
        JsonObject data = objOrNull(in, "NewClient");
        JsonObject known = client("session", token);
        if (token != null && !token.isEmpty() && known == null) throw new ApiError(401, 401, "Sessão expirada. Entre novamente.");
        if (pin != null) {
            JsonObject current = objOrNull(c, "client");
            known = current == null ? null : client("email", str(current, "email"));
            if (known == null || !pin.equals(str(known, "Pin"))) throw new ApiError(400, 400, "PIN inválido.");
            known.remove("Pin");
        }
        if (known != null && data != null) {
            for (String k : new String[]{"name", "document", "phone", "email"})
                if (data.has(k)) known.add(k, data.get(k));
        }
        boolean logged = known != null, registered = logged;
        if (known == null) {
            String mail = email != null ? email : str(data, "email");
            known = client("email", mail);
            if (known != null && data != null) throw new ApiError(401, 401, "Este e-mail já tem cadastro. Confirme com o PIN enviado para ele.");
            if (known == null) {
                known = data != null ? copy(data) : new JsonObject();
                known.addProperty("email", mail);
                known.remove("session");
            } else {
                registered = true;
                message(c, 303, "Cliente identificado pelo e-mail.");
            }
        }
        JsonObject client = copy(known);
        client.remove("password");
        client.remove("Pin");
        c.add("client", client);
        c.addProperty("logged", logged);
        c.addProperty("CanEditData", logged || !registered);
        if (logged) c.addProperty("session", str(known, "session"));
        JsonArray addresses = new JsonArray();
        if (client.has("addresses") && client.get("addresses").isJsonArray()) addresses.addAll(copy(client).getAsJsonArray("addresses"));
        JsonObject ship = obj(c, "shipping");
        if (ship.has("addresses")) for (JsonElement a : ship.getAsJsonArray("addresses"))
            if (find(addresses, "id", str(a.getAsJsonObject(), "id")) == null) addresses.add(a);
        ship.add("addresses", addresses);
        if (!ship.has("selectedAddress") && addresses.size() > 0) ship.add("selectedAddress", addresses.get(0));
        return view(c);
    }

    private JsonObject removeClient(JsonObject c) {
        for (String k : new String[]{"client", "shipping", "_payments", "_giftCards", "_pickup"}) c.remove(k);
        c.addProperty("logged", false);
        c.addProperty("CanEditData", false);
        c.addProperty("session", UUID.randomUUID().toString());
        for (JsonElement e : items(c)) e.getAsJsonObject().remove("selectedFreightId");
        return view(c);
    }

    // ---- address and freights ----

    private static String cep(JsonObject address) {
        String cep = str(address, "postalcode");
        return cep == null ? null : cep.replaceAll("[^0-9]", "");
    }

    /** Selects the delivery address: one of the cart's (by id), a new one, or a postal code alone. */
    private JsonObject address(JsonObject c, JsonObject in) {
        JsonObject ship = obj(c, "shipping");
        if (!ship.has("addresses")) ship.add("addresses", new JsonArray());
        JsonObject address = find(ship.getAsJsonArray("addresses"), "id", str(in, "id"));
        if (address != null) {
            for (Map.Entry<String, JsonElement> f : in.entrySet()) if (!f.getValue().isJsonNull()) address.add(f.getKey(), f.getValue());
        } else if (cep(in) != null) {
            address = copy(in);
            if (str(address, "street") != null) {
                if (str(address, "id") == null) address.addProperty("id", String.valueOf(store.nextId()));
                ship.getAsJsonArray("addresses").add(address);
            }
        } else {
            address = objOrNull(ship, "selectedAddress");
            if (address == null && ship.getAsJsonArray("addresses").size() > 0) address = ship.getAsJsonArray("addresses").get(0).getAsJsonObject();
            if (address == null) throw new ApiError(400, 400, "Informe o endereço de entrega.");
        }
        if (cep(address) == null || cep(address).length() != 8) throw new ApiError(400, 400, "CEP inválido.");
        address.addProperty("cartId", str(c, "id"));
        JsonObject before = objOrNull(ship, "selectedAddress");
        if (before == null || !cep(address).equals(cep(before)))
            for (JsonElement e : items(c)) e.getAsJsonObject().remove("selectedFreightId");
        if (str(address, "street") == null) // a CEP quoted in the cart: normal delivery until one is chosen
            for (JsonElement e : items(c))
                if (!e.getAsJsonObject().has("selectedFreightId")) e.getAsJsonObject().addProperty("selectedFreightId", str(e.getAsJsonObject(), "sellerId") + "-normal");
        ship.add("selectedAddress", address);
        return view(c);
    }

    /**
     * The freights of one seller's goods to a CEP: the base price of the region (first digit of the CEP) plus
     * R$ 1,50 per extra unit (at most 20) and 1% of the goods (at most R$ 20); normal delivery is free from the
     * store's free-shipping value.
     */
    private JsonArray quote(String cartId, String cep, String sellerId, float value, int units) {
        int region = cep.charAt(0) - '0';
        float base = REGION[region] + 1.5f * Math.min(units - 1, 20) + Math.min(0.01f * value, 20);
        int days = 3 + region / 2;
        JsonArray out = new JsonArray();
        out.add(freight(cartId, sellerId + "-normal", "normal", "Entrega normal", value >= num(rules, "freeShippingFrom") ? 0 : money(base), money(base), days));
        out.add(freight(cartId, sellerId + "-expressa", "expressa", "Entrega expressa", money(base * 1.8), money(base * 1.8), Math.max(1, days / 2)));
        JsonObject scheduled = freight(cartId, sellerId + "-agendada", "agendada", "Entrega agendada", money(base + 4), money(base + 4), 1);
        JsonArray windows = new JsonArray();
        for (int d = 1; d <= 3; d++) {
            String day = LocalDate.now().plusDays(d).toString();
            windows.add(window(windows.size() + 1, day + "T08:00:00", day + "T12:00:00", money(base + 8)));
            windows.add(window(windows.size() + 1, day + "T13:00:00", day + "T18:00:00", money(base + 4)));
        }
        scheduled.add("AvailableDeliveryWindows", windows);
        out.add(scheduled);
        JsonArray states = new JsonArray();
        for (JsonElement s : store.list("stores")) {
            String uf = str(objOrNull(s.getAsJsonObject(), "AddressInfo"), "state");
            if (uf != null && find(states, "UF", uf) == null) {
                JsonObject state = new JsonObject();
                state.addProperty("CartId", cartId);
                state.addProperty("name", uf);
                state.addProperty("UF", uf);
                states.add(state);
            }
        }
        if (states.size() > 0) {
            JsonObject pickup = freight(cartId, sellerId + "-retirada", "retirada", "Retirar na loja", 0, 0, 2);
            pickup.addProperty("Type", 1);
            pickup.add("States", states);
            out.add(pickup);
        }
        return out;
    }

    private static JsonObject freight(String cartId, String id, String code, String description, float price, float listPrice, int days) {
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("CartId", cartId);
        f.addProperty("code", code);
        f.addProperty("description", description);
        f.addProperty("price", price);
        f.addProperty("listPrice", listPrice);
        f.addProperty("shippingEstimate", days);
        f.addProperty("Type", 0);
        return f;
    }

    private static JsonObject window(int id, String start, String end, float price) {
        JsonObject w = new JsonObject();
        w.addProperty("id", id);
        w.addProperty("price", price);
        w.addProperty("listPrice", price);
        w.addProperty("Tax", 0f);
        w.addProperty("StartDate", start);
        w.addProperty("EndDate", end);
        return w;
    }

    /** Quotes every seller's goods, keeps the lines' valid choices and answers the freight total. */
    private float shipping(JsonObject c, Map<String, List<JsonObject>> bySeller) {
        JsonObject ship = obj(c, "shipping");
        JsonObject address = objOrNull(ship, "selectedAddress");
        JsonObject pickups = obj(c, "_pickup");
        JsonArray all = new JsonArray();
        float total = 0;
        JsonObject first = null;
        for (Map.Entry<String, List<JsonObject>> group : bySeller.entrySet()) {
            float value = 0;
            int units = 0;
            for (JsonObject l : group.getValue()) {
                value += num(l, "price") * num(l, "quantity");
                units += (int) num(l, "quantity");
            }
            JsonArray quoted = address == null ? new JsonArray() : quote(str(c, "id"), cep(address), group.getKey(), value, units);
            JsonObject selected = null;
            for (JsonObject l : group.getValue()) {
                JsonArray ids = new JsonArray();
                for (JsonElement f : quoted) ids.add(str(f.getAsJsonObject(), "id"));
                String chosen = str(l, "selectedFreightId");
                JsonObject f = chosen == null ? null : chosen.startsWith("loja-") ? objOrNull(pickups, chosen) : find(quoted, "id", chosen);
                if (f == null || address == null) {
                    l.remove("selectedFreightId");
                    l.remove("SelectedDeliveryWindowId");
                } else {
                    if (chosen.startsWith("loja-")) ids.add(chosen);
                    if (selected == null) selected = f;
                }
                l.add("freightIds", ids);
            }
            for (JsonElement f : quoted) all.add(f);
            if (selected != null) {
                selected = copy(selected);
                JsonObject w = find(selected.getAsJsonArray("AvailableDeliveryWindows"), "id", str(group.getValue().get(0), "SelectedDeliveryWindowId"));
                if (w != null) selected.add("SelectedDeliveryWindow", w);
                total += w != null ? num(w, "price") : num(selected, "price");
                if (first == null) first = selected;
            }
        }
        for (Map.Entry<String, JsonElement> p : pickups.entrySet())
            if (find(all, "id", p.getKey()) == null) all.add(p.getValue());
        ship.add("freights", all);
        ship.add("availableFreights", all);
        if (first != null) ship.add("selectedFreight", first);
        else ship.remove("selectedFreight");
        if (!ship.has("addresses")) ship.add("addresses", new JsonArray());
        return money(total);
    }

    /** A pickup at one of the seeded stores, as the freight "loja-{store id}". */
    private JsonObject pickup(JsonObject c, String id, JsonObject receiver) {
        JsonObject location = find(store.list("stores"), "id", id.substring("loja-".length()));
        if (location == null) throw new ApiError(404, 404, "Loja não encontrada.");
        JsonObject f = pickup(c, location);
        if (str(receiver, "ReceiverName") != null) {
            f.addProperty("ReceiverName", str(receiver, "ReceiverName"));
            f.addProperty("ReceiverDocument", str(receiver, "ReceiverDocument"));
        }
        obj(c, "_pickup").add(id, f);
        return f;
    }

    private static JsonObject pickup(JsonObject c, JsonObject location) {
        JsonObject f = freight(str(c, "id"), "loja-" + str(location, "id"), "retirada", "Retirar em " + str(location, "name"), 0, 0, 2);
        f.addProperty("Type", 1);
        return f;
    }

    private static void choose(JsonObject line, String freightId, JsonObject window) {
        line.addProperty("selectedFreightId", freightId);
        if (window != null) line.addProperty("SelectedDeliveryWindowId", (int) num(window, "id"));
        else line.remove("SelectedDeliveryWindowId");
    }

    /** One freight (a Freight, or shippingId of a CartUpdateRequest) for every line that can take it. */
    private JsonObject freight(JsonObject c, JsonObject in) {
        refresh(c);
        String id = str(in, "shippingId") != null ? str(in, "shippingId") : str(in, "id");
        if (id != null && id.startsWith("loja-")) pickup(c, id, in);
        boolean any = false;
        for (JsonElement e : items(c)) {
            JsonObject l = e.getAsJsonObject();
            if (id != null && (id.startsWith("loja-") || has(l.getAsJsonArray("freightIds"), id))) {
                choose(l, id, objOrNull(in, "SelectedDeliveryWindow"));
                any = true;
            }
        }
        if (!any) throw new ApiError(400, 400, "Frete indisponível para este endereço.");
        return view(c);
    }

    /** A freight (and delivery window) per sku. */
    private JsonObject freights(JsonObject c, JsonObject in) {
        refresh(c);
        for (JsonElement e : in.getAsJsonArray("Freights")) {
            JsonObject f = e.getAsJsonObject();
            String id = str(f, "FreightId");
            if (id != null && id.startsWith("loja-")) pickup(c, id, in);
            for (JsonElement x : items(c)) {
                JsonObject l = x.getAsJsonObject();
                if (!str(l, "skuId").equals(str(f, "SkuId"))) continue;
                if (id == null || !(id.startsWith("loja-") || has(l.getAsJsonArray("freightIds"), id)))
                    throw new ApiError(400, 400, "Frete indisponível para " + str(l, "name") + ".");
                choose(l, id, objOrNull(f, "SelectedDeliveryWindow"));
            }
        }
        return view(c);
    }

    /** The seeded stores of a state, each with its pickup freight. */
    private JsonArray stores(JsonObject c, JsonObject state) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("stores")) {
            JsonObject s = e.getAsJsonObject();
            String uf = str(objOrNull(s, "AddressInfo"), "state");
            if (uf == null || !(uf.equalsIgnoreCase(str(state, "UF")) || uf.equalsIgnoreCase(str(state, "name")))) continue;
            s = copy(s);
            s.add("Freight", pickup(c, s));
            out.add(s);
        }
        return out;
    }

    /** Freights of one unit of a sku (its first seller) to a postal code. */
    private JsonArray simulate(JsonObject in) {
        String cep = str(in, "postalCode") == null ? "" : str(in, "postalCode").replaceAll("[^0-9]", "");
        if (cep.length() != 8) throw new ApiError(400, 400, "CEP inválido.");
        String skuId = str(in, "productId");
        JsonObject product = store.product(skuId);
        if (store.sku(skuId) == null && product != null) skuId = str(product.getAsJsonArray("skus").get(0).getAsJsonObject(), "id");
        JsonObject seller = skuId == null ? null : store.seller(skuId, null);
        if (seller == null) throw new ApiError(404, 404, "Produto não encontrado.");
        return quote(null, cep, str(seller, "id"), num(seller, "price"), 1);
    }

    // ---- payment ----

    /** Equal installments without interest, up to max, none below the store's minimum installment. */
    private JsonArray installments(float value, int max) {
        JsonArray out = new JsonArray();
        for (int n = 1; n <= max && (n == 1 || value / n >= num(rules, "minInstallment")); n++) {
            JsonObject i = new JsonObject();
            i.addProperty("count", n);
            i.addProperty("value", money(value / n));
            i.addProperty("total", money(value));
            out.add(i);
        }
        return out;
    }

    private JsonArray installments(JsonObject c) {
        refresh(c);
        return installments(num(c, "total"), 10);
    }

    /** Cards pay in up to 10 installments, the other methods at once. */
    private JsonArray installments(JsonObject method, float value) {
        return installments(value, num(method, "type") == 2 || num(method, "type") == 64 ? 10 : 1);
    }

    /** Installments are of what the payments cover: the total less what the gift cards' balance pays. */
    private void payment(JsonObject c, float total) {
        JsonObject pay = obj(c, "payment");
        if (c.has("_giftCards"))
            for (JsonElement g : c.getAsJsonArray("_giftCards")) total = money(total - Math.min(num(g.getAsJsonObject(), "Balance"), total));
        JsonObject methods = copy(rules.getAsJsonObject("paymentMethods"));
        for (Map.Entry<String, JsonElement> type : methods.entrySet())
            for (JsonElement m : type.getValue().getAsJsonArray())
                m.getAsJsonObject().add("installments", installments(m.getAsJsonObject(), total));
        JsonArray selected = new JsonArray();
        JsonArray chosen = c.has("_payments") ? c.getAsJsonArray("_payments") : new JsonArray();
        for (JsonElement e : chosen) {
            JsonObject p = e.getAsJsonObject();
            JsonObject m = null;
            for (Map.Entry<String, JsonElement> type : methods.entrySet())
                if (m == null) m = find(type.getValue().getAsJsonArray(), "id", str(p, "MethodId"));
            if (m == null) continue;
            m = copy(m);
            float value = chosen.size() == 1 ? total : num(p, "Value");
            m.add("installments", installments(m, value));
            JsonObject installment = find(m.getAsJsonArray("installments"), "count", String.valueOf((int) Math.max(1, num(p, "Installment"))));
            m.add("selectedInstallment", installment != null ? installment : m.getAsJsonArray("installments").get(0));
            selected.add(m);
        }
        pay.add("paymentMethods", methods);
        pay.add("selectedPaymentMethods", selected);
        if (selected.size() > 0) pay.add("selectedPayment", selected.get(0));
        else pay.remove("selectedPayment");
        pay.add("giftCards", c.has("_giftCards") ? c.get("_giftCards") : new JsonArray());
        JsonObject client = c.has("logged") && c.get("logged").getAsBoolean() ? client("email", str(objOrNull(c, "client"), "email")) : null;
        pay.add("creditCards", client != null && client.has("creditCards") ? client.get("creditCards").deepCopy() : new JsonArray());
    }

    /** A PaymentRequest (payments and gift cards) or a CartUpdateRequest (paymentId, whole total in one go). */
    private JsonObject payment(JsonObject c, JsonObject in) {
        JsonArray payments = new JsonArray();
        if (in.has("Payments") && in.get("Payments").isJsonArray()) {
            payments = in.getAsJsonArray("Payments");
        } else {
            JsonObject p = new JsonObject();
            p.addProperty("MethodId", String.valueOf((int) num(in, "paymentId")));
            p.addProperty("Installment", 1);
            payments.add(p);
        }
        refresh(c);
        for (JsonElement e : payments) {
            boolean known = false;
            for (Map.Entry<String, JsonElement> type : rules.getAsJsonObject("paymentMethods").entrySet())
                known |= find(type.getValue().getAsJsonArray(), "id", str(e.getAsJsonObject(), "MethodId")) != null;
            if (!known) throw new ApiError(400, 400, "Forma de pagamento indisponível.");
        }
        JsonArray giftCards = in.has("GiftCards") && in.get("GiftCards").isJsonArray() ? giftCards(in.getAsJsonArray("GiftCards")) : null;
        c.add("_payments", payments);
        if (giftCards != null) c.add("_giftCards", giftCards);
        return view(c);
    }

    /** The gift cards (data/giftcards.json, store.list("giftcards")) of these redemption codes, at their balance. */
    private JsonArray giftCards(JsonArray codes) {
        JsonArray out = new JsonArray();
        for (JsonElement e : codes) {
            JsonObject card = find(store.list("giftcards"), "RedemptionCode", str(e.getAsJsonObject(), "RedemptionCode"));
            if (card == null) throw new ApiError(404, 404, "Vale-presente inválido.");
            if (num(card, "Balance") <= 0) throw new ApiError(400, 400, "Este vale-presente não tem saldo.");
            out.add(copy(card));
        }
        return out;
    }

    // ---- telesales ----

    /** Checks the operator sent in the telesales headers; a utm header binds that seller to the cart. */
    private JsonObject telesales(JsonObject c, Exchange ex) {
        JsonObject operator = find(rules.getAsJsonArray("telesales"), "email", ex.header("mibevel-telesale-email"));
        if (operator == null || !str(operator, "password").equals(ex.header("mibevel-telesale-password")))
            throw new ApiError(401, 401, "E-mail ou senha de televendas inválidos.");
        c.addProperty("_telesales", str(operator, "email"));
        String utm = ex.header("mibevel-utm-source");
        if (utm != null && !utm.isEmpty()) c.addProperty("_utm", utm);
        return view(c);
    }

    // ---- coupons of a placed order ----

    private JsonObject order(String orderId) {
        JsonObject order = find(store.list("orders"), "id", orderId);
        if (order == null) throw new ApiError(404, 404, "Pedido não encontrado.");
        return order;
    }

    /** One coupon per unit of each item of the order. */
    private JsonObject coupons(String orderId) {
        JsonArray list = new JsonArray();
        JsonArray products = order(orderId).has("items") ? order(orderId).getAsJsonArray("items") : new JsonArray();
        for (int i = 0; i < products.size(); i++) {
            JsonObject p = products.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", str(p, "id"));
            item.addProperty("name", str(p, "name"));
            JsonArray entries = new JsonArray();
            for (int k = 1; k <= Math.max(1, (int) num(p, "quantity")); k++) {
                JsonObject entry = new JsonObject();
                entry.addProperty("url", store.baseUrl() + "/api/cart/orders/" + orderId + "/coupons/" + i + "/" + k);
                entries.add(entry);
            }
            item.add("Cupones", entries);
            list.add(item);
        }
        JsonObject response = new JsonObject();
        response.add("items", list);
        JsonObject out = new JsonObject();
        out.add("couponsResponse", response);
        return out;
    }

    private Response couponPage(String orderId, String item, String k) {
        JsonArray products = order(orderId).getAsJsonArray("items");
        int i = Integer.parseInt(item);
        if (products == null || i >= products.size()) throw new ApiError(404, 404, "Cupom não encontrado.");
        String code = (orderId + "-" + (i + 1) + "-" + k).toUpperCase();
        String html = "<html><body><h2>Cupom " + k + "</h2><p>" + str(products.get(i).getAsJsonObject(), "name")
                + "</p><p>Pedido " + orderId + "</p><p><b>" + code + "</b></p></body></html>";
        return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
