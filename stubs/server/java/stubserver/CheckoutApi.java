// Stand-in for the shop's backend: placing the order of a cart (CartService.placeOrder) and the bank slip page of a
// placed order. It reads the carts of CartApi (store.state("carts"): each cart as CartApi last computed it, "_" keys
// internal), checks that the cart can be bought (a client, a delivery address, a freight for every item and a
// delivery window where the freight offers them, payments covering what the gift cards leave, cards with a valid
// number, expiry and security code), adds the order to the shared list store.list("orders") (Order JSON whose "cart"
// holds the client, by whose e-mail OrdersApi lists it), uses up the gift cards' balance (store.list("giftcards"),
// data/giftcards.json) and empties the cart. The answer is the app's OrderInfo.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static stubserver.Store.copy;
import static stubserver.Store.num;
import static stubserver.Store.str;

class CheckoutApi {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final Store store;
    private final Map<String, JsonObject> carts;

    private CheckoutApi(Store store) {
        this.store = store;
        this.carts = store.state("carts", HashMap::new);
    }

    static void register(StubServer s, Store store) {
        CheckoutApi a = new CheckoutApi(store);
        s.route("POST", "/api/cart/([^/]+)/order", ex -> a.placeOrder(ex.param(1), ex.json()));
        s.route("GET", "/api/cart/orders/([^/]+)/invoice", ex -> a.invoice(ex.param(1)));
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list)
            if (value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static float money(double v) {
        return Math.round(v * 100) / 100f;
    }

    private static String brl(float v) {
        return String.format("R$ %.2f", v).replace('.', ',');
    }

    private static ApiError error(String message) {
        return new ApiError(400, 400, message);
    }

    private JsonObject placeOrder(String cartId, JsonObject in) {
        JsonObject c = carts.get(cartId);
        if (c == null || arr(c, "items").size() == 0) throw error("Seu carrinho está vazio.");
        JsonObject client = obj(c, "client");
        if (str(client, "email") == null) throw new ApiError(401, 401, "Identifique-se para finalizar a compra.");
        JsonObject shipping = obj(c, "shipping");
        JsonObject address = obj(shipping, "selectedAddress");
        if (address == null) throw error("Informe o endereço de entrega.");

        // a freight for every item, and its delivery window where the freight offers them
        int days = 0;
        for (JsonElement e : arr(c, "items")) {
            JsonObject line = e.getAsJsonObject();
            String freightId = str(line, "selectedFreightId");
            JsonObject freight = freightId == null ? null
                    : freightId.startsWith("loja-") ? obj(obj(c, "_pickup"), freightId) : find(arr(shipping, "freights"), "id", freightId);
            if (freight == null) throw error("Escolha a entrega de " + str(line, "name") + ".");
            if (arr(freight, "AvailableDeliveryWindows").size() > 0 && !line.has("SelectedDeliveryWindowId"))
                throw error("Escolha a data e o horário da entrega de " + str(line, "name") + ".");
            days = Math.max(days, (int) num(freight, "shippingEstimate"));
        }

        // gift cards first, at their current balance; the payments must cover the rest
        float total = num(c, "total");
        JsonObject payment = obj(c, "payment");
        JsonArray giftCards = new JsonArray();
        float gifts = 0;
        for (JsonElement e : arr(payment, "giftCards")) {
            JsonObject card = find(store.list("giftcards"), "RedemptionCode", str(e.getAsJsonObject(), "RedemptionCode"));
            if (card == null) throw new ApiError(404, 404, "Vale-presente inválido.");
            float use = money(Math.min(num(card, "Balance"), total - gifts));
            gifts += use;
            JsonObject used = copy(card);
            used.addProperty("Value", use);
            giftCards.add(used);
        }
        float due = money(total - gifts);
        JsonArray methods = due > 0 ? arr(payment, "selectedPaymentMethods") : new JsonArray();
        if (due > 0 && methods.size() == 0) throw error("Escolha a forma de pagamento.");
        float paid = 0;
        int cardPayments = 0;
        for (JsonElement e : methods) {
            JsonObject m = e.getAsJsonObject();
            float value = num(obj(m, "selectedInstallment"), "total");
            if (value <= 0) throw error("Informe um valor maior que zero para cada pagamento.");
            paid += value;
            int type = (int) num(m, "type");
            if (type == 2 || type == 64) cardPayments++;
        }
        if (due > 0 && paid < due - 0.01f) throw error("Os pagamentos somam " + brl(money(paid)) + ", menos que o total de " + brl(due) + ".");
        JsonArray cards = arr(in, "CreditCards");
        if (cards.size() < cardPayments) throw error("Informe os dados do cartão.");
        JsonObject known = find(store.list("clients"), "email", str(client, "email"));
        for (int i = 0; i < cardPayments; i++) checkCard(cards.get(i).getAsJsonObject(), known);

        // the order
        String orderId = String.valueOf(600000 + store.nextId());
        int type = methods.size() > 0 ? (int) num(methods.get(0).getAsJsonObject(), "type") : 1;
        boolean waiting = type == 4 || type == 6 || type == 8 || type == 12 || type == 16 || type == 32;
        String invoiceUrl = type == 4 || type == 6 || type == 8 ? store.baseUrl() + "/api/cart/orders/" + orderId + "/invoice" : null;
        JsonObject order = new JsonObject();
        order.addProperty("id", orderId);
        order.addProperty("cartId", cartId);
        order.addProperty("date", LocalDate.now().format(DATE));
        order.addProperty("status", waiting ? "Aguardando pagamento" : "Pagamento aprovado");
        order.addProperty("statusDescription", waiting ? "Assim que o pagamento for confirmado, o pedido segue para separação." : "Pedido em separação.");
        order.addProperty("total", total);
        JsonArray products = new JsonArray();
        for (JsonElement e : arr(c, "items")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject p = new JsonObject();
            p.addProperty("id", str(line, "id"));
            p.addProperty("name", str(line, "name"));
            p.addProperty("quantity", (int) num(line, "quantity"));
            p.addProperty("DValue", num(line, "price"));
            p.addProperty("value", brl(num(line, "price")));
            JsonArray images = new JsonArray();
            if (obj(line, "image") != null) images.add(obj(line, "image"));
            p.add("Images", images);
            products.add(p);
        }
        order.add("items", products);
        order.add("address", copy(address));
        JsonArray paymentData = new JsonArray();
        for (JsonElement e : methods) {
            JsonObject m = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("id", str(m, "id"));
            info.addProperty("name", str(m, "name"));
            info.addProperty("Type", (int) num(m, "type"));
            info.addProperty("Brand", (int) num(m, "brand"));
            info.addProperty("Value", methods.size() == 1 ? due : num(obj(m, "selectedInstallment"), "total"));
            if ((int) num(m, "type") == 4) {
                info.addProperty("Url", invoiceUrl);
                info.addProperty("BankSlipCode", bankSlipCode(orderId, due));
                info.addProperty("DueDate", LocalDate.now().plusDays(3).format(DATE));
            }
            paymentData.add(info);
        }
        for (JsonElement e : giftCards) {
            JsonObject info = new JsonObject();
            info.addProperty("name", str(e.getAsJsonObject(), "name"));
            info.addProperty("Type", 1);
            info.addProperty("Value", num(e.getAsJsonObject(), "Value"));
            paymentData.add(info);
        }
        order.add("paymentData", paymentData);
        if (invoiceUrl != null) order.addProperty("invoiceUrl", invoiceUrl);
        JsonObject placed = copy(c);
        for (String k : new ArrayList<>(placed.keySet())) if (k.startsWith("_") || k.equals("messages")) placed.remove(k);
        order.add("cart", placed);
        store.list("orders").add(order);

        for (JsonElement e : giftCards) {
            JsonObject card = find(store.list("giftcards"), "RedemptionCode", str(e.getAsJsonObject(), "RedemptionCode"));
            card.addProperty("Balance", money(num(card, "Balance") - num(e.getAsJsonObject(), "Value")));
        }

        // the cart starts over empty, keeping its client and addresses
        c.add("items", new JsonArray());
        for (String k : new String[]{"_payments", "_giftCards", "_pickup", "cartCoupon", "messages"}) c.remove(k);
        for (String k : new String[]{"total", "totalOfProducts", "totalShipping", "discount"}) c.addProperty(k, 0f);
        if (payment != null) {
            payment.add("selectedPaymentMethods", new JsonArray());
            payment.remove("selectedPayment");
            payment.add("giftCards", new JsonArray());
        }
        if (shipping != null) shipping.remove("selectedFreight");
        JsonObject emptied = copy(c);
        for (String k : new ArrayList<>(emptied.keySet())) if (k.startsWith("_")) emptied.remove(k);

        JsonObject info = new JsonObject();
        info.addProperty("orderId", orderId);
        info.addProperty("deliveryTime", Math.max(1, days));
        info.addProperty("status", str(order, "status"));
        if (invoiceUrl != null) info.addProperty("invoiceUrl", invoiceUrl);
        info.addProperty("paymentType", type);
        if (type == 16)
            info.addProperty("message", "Deposite " + brl(due) + " na conta informada em " + str(methods.get(0).getAsJsonObject(), "description")
                    + " e envie o comprovante com o número do pedido " + orderId + ".");
        info.add("cart", emptied);
        return info;
    }

    /**
     * Number by the Luhn check, expiry MM/YY not past, security code of 3 or 4 digits. A card with an accountId must be
     * one the client saved ("creditCards" in data/clients.json): the shop has its number, its saved expiry counts.
     */
    private static void checkCard(JsonObject card, JsonObject client) {
        JsonObject saved = find(arr(client, "creditCards"), "accountId", str(card, "accountId"));
        if (str(card, "accountId") != null && saved == null) throw error("Cartão não encontrado.");
        String number = str(card, "cardNumber") == null ? "" : str(card, "cardNumber").replaceAll("[ .-]", "");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (d < 0 || d > 9) { sum = 1; break; }
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        if (saved == null && (number.length() < 13 || number.length() > 19 || sum % 10 != 0)) throw error("Número do cartão inválido.");
        String dueDate = str(saved != null ? saved : card, "dueDate");
        if (dueDate == null || !dueDate.matches("(0[1-9]|1[0-2])/\\d{2}")) throw error("Validade do cartão inválida.");
        YearMonth expiry = YearMonth.of(2000 + Integer.parseInt(dueDate.substring(3)), Integer.parseInt(dueDate.substring(0, 2)));
        if (expiry.isBefore(YearMonth.now())) throw error("Cartão vencido.");
        if (str(card, "cvv") == null || !str(card, "cvv").matches("\\d{3,4}")) throw error("Código de segurança do cartão inválido.");
    }

    /** A 47-digit typeable line for the order's bank slip. */
    private static String bankSlipCode(String orderId, float value) {
        String digits = String.format("34191%012d%010d%020d", Long.parseLong(orderId), Math.round(value * 100), 0);
        return digits.substring(0, 47);
    }

    private Response invoice(String orderId) {
        JsonObject order = find(store.list("orders"), "id", orderId);
        if (order == null) throw new ApiError(404, 404, "Pedido não encontrado.");
        JsonObject slip = null;
        for (JsonElement e : arr(order, "paymentData"))
            if (str(e.getAsJsonObject(), "BankSlipCode") != null) slip = e.getAsJsonObject();
        StringBuilder html = new StringBuilder("<html><body><h2>Pedido ").append(orderId).append("</h2>");
        html.append("<p>Valor: ").append(brl(num(order, "total"))).append("</p>");
        if (slip != null) {
            html.append("<p>Vencimento: ").append(str(slip, "DueDate")).append("</p>");
            html.append("<p><b>").append(str(slip, "BankSlipCode")).append("</b></p>");
        }
        html.append("<p>").append(str(order, "status")).append("</p></body></html>");
        return new Response(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}
