// Stand-in for the shop's backend: catalogue search, facets, product page, related products, ratings and notify-me
// (what SearchService calls). Works on the seeded catalogue (data/products.json, data/ratings.json).
//
// Search conventions (SearchCriteria JSON {query,Size,Offset,apiQuery,ProductId,orderBy,page,IsAutoComplete}):
//  - query: full text; every word must occur in name, brand, description, category or specifications (accents ignored).
//  - apiQuery: filter tokens joined by '&' (an "fq=" prefix is allowed), e.g. "C:21&B:Serra Alta&S:Cor:Azul":
//      C:<categoryId>   product in the category or below it (products carry "Categories": ["/2/","/2/21/"])
//      B:<brand>        H:<collectionId>   S:<specification>:<value>   P:<min>-<max> (best price)   R:<n> rating >= n
//    Tokens of the same kind (same specification) are alternatives; different kinds must all hold. Each FacetItem's
//    Link is such a token: to filter, append "&" + Link to apiQuery.
//  - ProductId: only that product (id or RealId).
//  - orderBy: OrderByPriceASC / OrderByPriceDESC / OrderByNameASC / OrderByNameDESC / OrderByReviewRateDESC /
//    OrderByReleaseDateDESC (any text holding price/name/review|rating/release with asc/desc); default relevance.
//  - paging: Size (default 10); Offset when > 0, else page (0-based) * Size. SearchResult.page is 0-based.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class SearchApi {

    static final int RATINGS_PAGE_SIZE = 5;

    static void register(StubServer s, Store store) {
        // POST /api/search SearchCriteria -> SearchResult
        s.route("POST", "/api/search", ex -> search(store, ex.json()));

        // POST /search/getfacets SearchCriteria -> List<Facet> computed from the matching products
        s.route("POST", "/search/getfacets", ex -> facets(store, ex.json()));

        // GET /api/product/?...&url={url}& -> Product (with SKUs, sellers, images, variations, related products)
        s.route("GET", "/api/product", ex -> {
            String key = ex.query("url");
            if (key == null || key.isEmpty()) key = ex.query("RealId");
            if (key == null || key.isEmpty()) key = ex.query("id");
            JsonObject p = store.product(key);
            if (p == null) throw new ApiError(404, 404, "Produto não encontrado");
            JsonObject full = listing(store, p);
            JsonArray related = new JsonArray();
            for (JsonObject r : related(store, p, 0)) if (related.size() < 4) related.add(listing(store, r));
            full.add("relatedProducts", related);
            // the product page lists its specifications (OrderSpecification) in the seed's order
            if (!full.has("orderedSpecification")) {
                JsonArray specs = new JsonArray();
                for (Map.Entry<String, List<String>> sp : specs(p).entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", sp.getKey());
                    o.addProperty("Order", specs.size());
                    o.addProperty("Value", String.join(", ", sp.getValue()));
                    o.addProperty("Active", true);
                    specs.add(o);
                }
                full.add("orderedSpecification", specs);
            }
            return full;
        });

        // POST /search/related {ProductId,Type,Title} -> SearchResult (Type 1: same brand; otherwise same category)
        s.route("POST", "/search/related", ex -> {
            JsonObject req = ex.json();
            JsonObject p = store.product(Store.str(req, "ProductId"));
            if (p == null) throw new ApiError(404, 404, "Produto não encontrado");
            List<JsonObject> list = related(store, p, (int) Store.num(req, "Type"));
            JsonArray products = new JsonArray();
            for (JsonObject r : list) products.add(listing(store, r));
            JsonObject result = new JsonObject();
            result.addProperty("Size", list.size());
            result.addProperty("Offset", 0);
            result.add("products", products);
            result.addProperty("Total", list.size());
            result.addProperty("page", 0);
            result.addProperty("totalPages", 1);
            return result;
        });

        // POST /search/product/rating {id,Page} -> List<ProductRating>, newest first, 5 a page (Page 0-based)
        s.route("POST", "/search/product/rating", ex -> {
            JsonObject req = ex.json();
            List<JsonObject> all = ratings(store, Store.str(req, "id"));
            int page = Math.max(0, (int) Store.num(req, "Page"));
            JsonArray out = new JsonArray();
            for (int i = page * RATINGS_PAGE_SIZE; i < all.size() && i < (page + 1) * RATINGS_PAGE_SIZE; i++)
                out.add(all.get(i));
            return out;
        });

        // POST /search/product/rating/overall {id} -> ProductRatingResume {id,Average,Total,Stars{"1".."5"}}
        s.route("POST", "/search/product/rating/overall", ex -> {
            String id = Store.str(ex.json(), "id");
            List<JsonObject> all = ratings(store, id);
            int[] stars = new int[6];
            float sum = 0;
            for (JsonObject r : all) {
                int v = Math.round(Store.num(r, "Rating"));
                stars[Math.max(0, Math.min(5, v))]++;
                sum += Store.num(r, "Rating");
            }
            JsonObject res = new JsonObject();
            res.addProperty("id", id);
            res.addProperty("Average", all.isEmpty() ? 0 : Math.round(sum / all.size() * 10) / 10f);
            res.addProperty("Total", all.size());
            JsonObject st = new JsonObject();
            for (int i = 1; i <= 5; i++) st.addProperty(String.valueOf(i), stars[i]);
            res.add("Stars", st);
            return res;
        });

        // POST /search/product/callme NotifyMe {email,skuId} -> ReturnMessage (kept in list "notifyMe")
        s.route("POST", "/search/product/callme", ex -> {
            JsonObject req = ex.json();
            String email = Store.str(req, "email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw new ApiError(400, 400, "Informe um e-mail válido");
            if (store.sku(Store.str(req, "skuId")) == null) throw new ApiError(404, 404, "Produto não encontrado");
            store.list("notifyMe").add(req);
            return EnvironmentApi.message(true, "Avisaremos você quando o produto chegar.");
        });
    }

    // ---- search ----

    static JsonObject search(Store store, JsonObject c) {
        List<JsonObject> found = match(store, c);
        sort(store, found, Store.str(c, "orderBy"));
        int size = (int) Store.num(c, "Size");
        if (size <= 0) size = 10;
        int offset = (int) Store.num(c, "Offset");
        if (offset <= 0) offset = Math.max(0, (int) Store.num(c, "page")) * size;
        JsonArray products = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + size; i++) products.add(listing(store, found.get(i)));
        JsonObject r = new JsonObject();
        r.addProperty("Size", size);
        r.addProperty("Offset", offset);
        r.addProperty("ApiQuery", Store.str(c, "apiQuery"));
        r.add("products", products);
        r.addProperty("Total", found.size());
        r.addProperty("page", offset / size);
        r.addProperty("totalPages", (found.size() + size - 1) / size);
        return r;
    }

    static List<JsonObject> match(Store store, JsonObject c) {
        String[] words = norm(Store.str(c, "query")).split("\\s+");
        Map<String, List<String>> groups = tokens(Store.str(c, "apiQuery"));
        String only = Store.str(c, "ProductId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.products()) {
            JsonObject p = e.getAsJsonObject();
            if (only != null && !only.isEmpty() && !only.equals(Store.str(p, "id")) && !only.equals(Store.str(p, "RealId")))
                continue;
            if (!textMatches(p, words)) continue;
            boolean ok = true;
            for (List<String> group : groups.values()) {
                boolean any = false;
                for (String t : group) any |= tokenMatches(store, p, t);
                ok &= any;
            }
            if (ok) out.add(p);
        }
        return out;
    }

    /** apiQuery tokens grouped by kind ("C", "B", "H", "P", "R", "S:<spec>"). */
    static Map<String, List<String>> tokens(String apiQuery) {
        Map<String, List<String>> groups = new LinkedHashMap<>();
        if (apiQuery == null) return groups;
        for (String t : apiQuery.split("&")) {
            t = t.trim();
            if (t.startsWith("fq=")) t = t.substring(3);
            if (t.length() < 3 || t.charAt(1) != ':') continue;
            String kind = t.substring(0, 1).toUpperCase(Locale.ROOT);
            if (kind.equals("S")) {
                int i = t.indexOf(':', 2);
                if (i < 0) continue;
                kind = "S:" + norm(t.substring(2, i));
            }
            List<String> g = groups.get(kind);
            if (g == null) groups.put(kind, g = new ArrayList<>());
            g.add(t);
        }
        return groups;
    }

    static boolean tokenMatches(Store store, JsonObject p, String t) {
        String v = t.substring(2);
        switch (Character.toUpperCase(t.charAt(0))) {
            case 'C': {
                String id = v.replaceAll("^/+|/+$", "");
                if (id.contains("/")) id = id.substring(id.lastIndexOf('/') + 1);
                if (!p.has("Categories")) return false;
                for (JsonElement cat : p.getAsJsonArray("Categories"))
                    if (cat.getAsString().contains("/" + id + "/")) return true;
                return false;
            }
            case 'B':
                return norm(v).equals(norm(Store.str(p, "brand")));
            case 'H':
                if (!p.has("collection")) return false;
                for (JsonElement f : p.getAsJsonArray("collection"))
                    if (v.equals(Store.str(f.getAsJsonObject(), "CollectionId"))) return true;
                return false;
            case 'S': {
                int i = v.indexOf(':');
                String spec = norm(v.substring(0, i));
                String value = norm(v.substring(i + 1));
                for (Map.Entry<String, List<String>> sp : specs(p).entrySet())
                    if (norm(sp.getKey()).equals(spec))
                        for (String x : sp.getValue()) if (norm(x).equals(value)) return true;
                return false;
            }
            case 'P': {
                String[] mm = v.split("-");
                try {
                    float price = bestPrice(p);
                    return price >= Float.parseFloat(mm[0].trim()) && (mm.length < 2 || price < Float.parseFloat(mm[1].trim()));
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            case 'R':
                try {
                    return rating(store, p) >= Integer.parseInt(v.trim());
                } catch (NumberFormatException e) {
                    return false;
                }
            default:
                return false;
        }
    }

    static boolean textMatches(JsonObject p, String[] words) {
        StringBuilder text = new StringBuilder();
        for (String k : new String[]{"name", "ProductName", "brand", "description", "Category"})
            text.append(' ').append(Store.str(p, k));
        for (Map.Entry<String, List<String>> sp : specs(p).entrySet())
            text.append(' ').append(sp.getKey()).append(' ').append(String.join(" ", sp.getValue()));
        String all = norm(text.toString());
        for (String w : words) if (!w.isEmpty() && !all.contains(w)) return false;
        return true;
    }

    static void sort(final Store store, List<JsonObject> list, String orderBy) {
        String o = orderBy == null ? "" : orderBy.toLowerCase(Locale.ROOT);
        Comparator<JsonObject> cmp = null;
        if (o.contains("price")) cmp = Comparator.comparingDouble(SearchApi::bestPrice);
        else if (o.contains("name")) cmp = Comparator.comparing(p -> norm(Store.str(p, "name")));
        else if (o.contains("review") || o.contains("rating")) cmp = Comparator.comparingDouble(p -> -rating(store, p));
        else if (o.contains("release")) cmp = Comparator.comparingInt(p -> -Integer.parseInt(Store.str(p, "id")));
        if (cmp == null) return;
        if (o.contains("desc") && !(o.contains("review") || o.contains("rating") || o.contains("release")))
            cmp = cmp.reversed();
        list.sort(cmp);
    }

    // ---- facets ----

    static JsonArray facets(Store store, JsonObject c) {
        List<JsonObject> found = match(store, c);
        JsonArray out = new JsonArray();

        // Categories: leaves of the tree that hold products
        Map<String, String> catNames = new LinkedHashMap<>();
        collectCategoryNames(store.object("categories").getAsJsonArray("categories"), catNames);
        Map<String, Integer> cats = new LinkedHashMap<>();
        for (JsonObject p : found)
            if (p.has("Categories"))
                for (JsonElement path : p.getAsJsonArray("Categories")) {
                    String[] ids = path.getAsString().replaceAll("^/+|/+$", "").split("/");
                    String id = ids[ids.length - 1];
                    if (ids.length > 1) count(cats, id);
                }
        out.add(facet("Categoria", 1, false, cats, "C:", catNames));

        Map<String, Integer> brands = new LinkedHashMap<>();
        for (JsonObject p : found) if (Store.str(p, "brand") != null) count(brands, Store.str(p, "brand"));
        out.add(facet("Marca", 2, true, brands, "B:", null));

        Map<String, Map<String, Integer>> specValues = new LinkedHashMap<>();
        for (JsonObject p : found)
            for (Map.Entry<String, List<String>> sp : specs(p).entrySet()) {
                Map<String, Integer> m = specValues.get(sp.getKey());
                if (m == null) specValues.put(sp.getKey(), m = new LinkedHashMap<>());
                for (String v : sp.getValue()) count(m, v);
            }
        for (Map.Entry<String, Map<String, Integer>> sp : specValues.entrySet()) {
            boolean size = norm(sp.getKey()).equals("tamanho");
            out.add(facet(sp.getKey(), size ? 9 : 3, true, sp.getValue(), "S:" + sp.getKey() + ":", null));
        }

        Map<String, Integer> prices = new LinkedHashMap<>();
        Map<String, String> priceNames = new LinkedHashMap<>();
        int[][] ranges = {{0, 20}, {20, 50}, {50, 100}, {100, 1000000}};
        for (int[] r : ranges) {
            String link = r[0] + "-" + r[1];
            priceNames.put(link, r[1] >= 1000000 ? "Acima de R$ " + r[0] : "R$ " + r[0] + " a R$ " + r[1]);
            for (JsonObject p : found) {
                float price = bestPrice(p);
                if (price >= r[0] && price < r[1]) count(prices, link);
            }
        }
        out.add(facet("Faixa de preço", 4, false, prices, "P:", priceNames));

        Map<String, Integer> rates = new LinkedHashMap<>();
        for (int n = 5; n >= 1; n--)
            for (JsonObject p : found) if (rating(store, p) >= n) count(rates, "0" + n);
        out.add(facet("Avaliação", 12, true, rates, "R:", null));

        JsonArray nonEmpty = new JsonArray();
        for (JsonElement f : out) if (f.getAsJsonObject().getAsJsonArray("FacetItems").size() > 0) nonEmpty.add(f);
        return nonEmpty;
    }

    private static JsonObject facet(String name, int type, boolean multi, Map<String, Integer> counts, String prefix,
                                    Map<String, String> names) {
        JsonObject f = new JsonObject();
        f.addProperty("name", name);
        f.addProperty("Type", type);
        f.addProperty("Multiselector", multi);
        JsonArray items = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject i = new JsonObject();
            i.addProperty("quantity", e.getValue());
            i.addProperty("name", names != null && names.containsKey(e.getKey()) ? names.get(e.getKey()) : e.getKey());
            i.addProperty("Type", type);
            i.addProperty("Link", prefix + e.getKey());
            i.addProperty("checked", false);
            items.add(i);
        }
        f.add("FacetItems", items);
        return f;
    }

    private static void collectCategoryNames(JsonArray cats, Map<String, String> out) {
        if (cats == null) return;
        for (JsonElement e : cats) {
            JsonObject c = e.getAsJsonObject();
            JsonObject r = c.getAsJsonObject("redirect");
            JsonObject sc = r == null ? null : r.getAsJsonObject("searchCriteria");
            String q = sc == null ? null : Store.str(sc, "apiQuery");
            if (q != null && q.startsWith("C:")) out.put(q.substring(2), Store.str(c, "name"));
            collectCategoryNames(c.getAsJsonArray("subCategories"), out);
        }
    }

    private static void count(Map<String, Integer> m, String k) {
        Integer n = m.get(k);
        m.put(k, n == null ? 1 : n + 1);
    }

    // ---- products ----

    /** A product as the app gets it: computed availability, best installment, redirect, rating. */
    static JsonObject listing(Store store, JsonObject p) {
        JsonObject o = Store.copy(p);
        o.remove("relatedProducts");
        boolean available = false;
        for (JsonElement s : o.getAsJsonArray("skus")) {
            JsonObject sku = s.getAsJsonObject();
            boolean skuAvailable = false;
            if (sku.has("sellers"))
                for (JsonElement se : sku.getAsJsonArray("sellers")) {
                    JsonObject seller = se.getAsJsonObject();
                    skuAvailable |= Store.num(seller, "quantity") > 0;
                    if (!seller.has("bestInstallment")) seller.add("bestInstallment", installment(Store.num(seller, "price")));
                }
            sku.addProperty("available", skuAvailable);
            available |= skuAvailable;
        }
        o.addProperty("available", available);
        float best = bestPrice(p);
        JsonObject inst = installment(best);
        int count = inst.get("Count").getAsInt();
        if (!o.has("bestInstallment") && count > 1)
            o.addProperty("bestInstallment", String.format(new Locale("pt", "BR"), "%dx de R$ %.2f sem juros", count,
                    inst.get("Value").getAsFloat()));
        if (!o.has("Images")) {
            JsonObject first = o.getAsJsonArray("skus").get(0).getAsJsonObject();
            if (first.has("images")) o.add("Images", first.get("images").deepCopy());
        }
        if (!o.has("ProductName")) o.addProperty("ProductName", Store.str(o, "name"));
        o.addProperty("Rating", Math.round(rating(store, p)));
        JsonObject redirect = new JsonObject();
        redirect.addProperty("type", 0);
        redirect.addProperty("contentUrl", Store.str(p, "url"));
        redirect.addProperty("title", Store.str(p, "name"));
        o.add("redirect", redirect);
        return o;
    }

    /** Installments of at least R$ 20, at most 10, without interest. */
    static JsonObject installment(float price) {
        int count = Math.max(1, Math.min(10, (int) (price / 20)));
        JsonObject i = new JsonObject();
        i.addProperty("Count", count);
        i.addProperty("Value", Math.round(price / count * 100) / 100f);
        i.addProperty("Total", price);
        return i;
    }

    /** Lowest price among the sellers that have stock (or among all when none has). */
    static float bestPrice(JsonObject p) {
        float best = Float.MAX_VALUE, any = Float.MAX_VALUE;
        for (JsonElement s : p.getAsJsonArray("skus")) {
            JsonObject sku = s.getAsJsonObject();
            if (!sku.has("sellers")) continue;
            for (JsonElement se : sku.getAsJsonArray("sellers")) {
                float price = Store.num(se.getAsJsonObject(), "price");
                any = Math.min(any, price);
                if (Store.num(se.getAsJsonObject(), "quantity") > 0) best = Math.min(best, price);
            }
        }
        return best != Float.MAX_VALUE ? best : any == Float.MAX_VALUE ? 0 : any;
    }

    static List<JsonObject> related(Store store, JsonObject p, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.products()) {
            JsonObject o = e.getAsJsonObject();
            if (o == p || Store.str(o, "id").equals(Store.str(p, "id"))) continue;
            boolean same = type == 1 ? norm(Store.str(o, "brand")).equals(norm(Store.str(p, "brand")))
                    : norm(Store.str(o, "Category")).equals(norm(Store.str(p, "Category")));
            if (same) out.add(o);
        }
        // no product of the same category: those of the same department (first category path)
        if (out.isEmpty() && type != 1 && p.has("Categories") && p.getAsJsonArray("Categories").size() > 0) {
            String top = p.getAsJsonArray("Categories").get(0).getAsString();
            for (JsonElement e : store.products()) {
                JsonObject o = e.getAsJsonObject();
                if (!Store.str(o, "id").equals(Store.str(p, "id")) && o.has("Categories")
                        && o.getAsJsonArray("Categories").toString().contains("\"" + top)) out.add(o);
            }
        }
        return out;
    }

    static Map<String, List<String>> specs(JsonObject p) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        JsonObject sp = p.has("specifications") && p.get("specifications").isJsonObject() ? p.getAsJsonObject("specifications") : null;
        if (sp != null)
            for (Map.Entry<String, JsonElement> e : sp.entrySet()) {
                List<String> values = new ArrayList<>();
                for (JsonElement v : e.getValue().getAsJsonArray()) values.add(v.getAsString());
                m.put(e.getKey(), values);
            }
        return m;
    }

    // ---- ratings (data/ratings.json: {"<product id>": [ProductRating...]}, plus ratings added at run time) ----

    static List<JsonObject> ratings(Store store, String productKey) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject p = store.product(productKey);
        if (p == null) return out;
        JsonElement list = store.object("ratings").get(Store.str(p, "id"));
        if (list != null) for (JsonElement r : list.getAsJsonArray()) out.add(r.getAsJsonObject());
        out.sort((a, b) -> String.valueOf(Store.str(b, "Date")).compareTo(String.valueOf(Store.str(a, "Date"))));
        return out;
    }

    static float rating(Store store, JsonObject p) {
        List<JsonObject> all = ratings(store, Store.str(p, "id"));
        if (all.isEmpty()) return 0;
        float sum = 0;
        for (JsonObject r : all) sum += Store.num(r, "Rating");
        return sum / all.size();
    }

    static String norm(String s) {
        if (s == null) return "";
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }
}
