// Stand-in for the shop's backend: its in-memory state, loaded once per server from the seed files stubs/server/data/*.json.
// In seed files the text {base} stands for the server's own address (e.g. image URLs "{base}/images/x.png").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public class Store {

    private final String baseUrl;
    private final File dataDir;
    private final Map<String, JsonElement> shared = new HashMap<>();
    private final Map<String, Object> bag = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    public Store(String baseUrl) {
        this.baseUrl = baseUrl;
        this.dataDir = findDataDir();
    }

    private static File findDataDir() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return new File(prop);
        File f = new File("stubs/server/data");
        if (f.isDirectory()) return f;
        try {
            File dir = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                File c = new File(dir, "stubs/server/data");
                if (c.isDirectory()) return c;
            }
        } catch (Exception ignored) {
        }
        return f;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public File dataDir() {
        return dataDir;
    }

    /** A fresh copy of data/{name}.json, or null when there is no such file. */
    public JsonElement seed(String name) {
        File f = new File(dataDir, name + ".json");
        if (!f.isFile()) return null;
        try {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            return new JsonParser().parse(text);
        } catch (IOException e) {
            throw new IllegalStateException("seed " + f, e);
        }
    }

    public <T> T seed(String name, Type type) {
        return StubServer.GSON.fromJson(seed(name), type);
    }

    /** Shared, mutable array state named after data/{name}.json (loaded once; empty if no file). */
    public JsonArray list(String name) {
        JsonElement e = shared.get(name);
        if (e == null) {
            e = seed(name);
            if (e == null || !e.isJsonArray()) e = new JsonArray();
            shared.put(name, e);
        }
        return e.getAsJsonArray();
    }

    /** Shared, mutable object state named after data/{name}.json (loaded once; empty if no file). */
    public JsonObject object(String name) {
        JsonElement e = shared.get(name);
        if (e == null) {
            e = seed(name);
            if (e == null || !e.isJsonObject()) e = new JsonObject();
            shared.put(name, e);
        }
        return e.getAsJsonObject();
    }

    /** Any other state, created on first use. */
    @SuppressWarnings("unchecked")
    public <T> T state(String key, Supplier<T> init) {
        Object v = bag.get(key);
        if (v == null) {
            v = init.get();
            bag.put(key, v);
        }
        return (T) v;
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** URL of a generated placeholder image served by ImageApi. */
    public String image(String name) {
        return baseUrl + "/images/" + name + ".png";
    }

    // ---- catalogue helpers (products.json: array of Product JSON) ----

    public JsonArray products() {
        return list("products");
    }

    /** Product by id, RealId or url; null if unknown. */
    public JsonObject product(String key) {
        if (key == null) return null;
        for (JsonElement e : products()) {
            JsonObject p = e.getAsJsonObject();
            if (key.equals(str(p, "id")) || key.equals(str(p, "RealId")) || key.equalsIgnoreCase(str(p, "url")))
                return p;
        }
        return null;
    }

    public JsonObject productOfSku(String skuId) {
        for (JsonElement e : products()) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement s : p.getAsJsonArray("skus"))
                if (s.getAsJsonObject().get("id").getAsString().equals(skuId)) return p;
        }
        return null;
    }

    public JsonObject sku(String skuId) {
        JsonObject p = productOfSku(skuId);
        if (p == null) return null;
        for (JsonElement s : p.getAsJsonArray("skus"))
            if (s.getAsJsonObject().get("id").getAsString().equals(skuId)) return s.getAsJsonObject();
        return null;
    }

    /** Seller offer of a SKU (the first when sellerId is null/empty or unknown); null if the SKU is unknown. */
    public JsonObject seller(String skuId, String sellerId) {
        JsonObject sku = sku(skuId);
        if (sku == null || !sku.has("sellers") || sku.getAsJsonArray("sellers").size() == 0) return null;
        JsonArray sellers = sku.getAsJsonArray("sellers");
        if (sellerId != null)
            for (JsonElement s : sellers)
                if (sellerId.equals(str(s.getAsJsonObject(), "id"))) return s.getAsJsonObject();
        return sellers.get(0).getAsJsonObject();
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static float num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0f : e.getAsFloat();
    }

    public static JsonObject copy(JsonObject o) {
        return o == null ? null : new JsonParser().parse(o.toString()).getAsJsonObject();
    }
}
