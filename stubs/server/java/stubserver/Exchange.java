// Stand-in for the shop's backend: one request as a handler sees it (method, path params, query, headers, body).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Exchange {

    private final HttpExchange he;
    private final String method;
    private final String path;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final byte[] body;
    private String[] params = new String[0];
    private int status = 200;

    Exchange(HttpExchange he) throws IOException {
        this.he = he;
        this.method = he.getRequestMethod().toUpperCase();
        String p = decode(he.getRequestURI().getRawPath());
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        this.path = p;
        String raw = he.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String part : raw.split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                if (eq < 0) query.put(decode(part), "");
                else query.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
            }
        }
        InputStream in = he.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        this.body = out.toByteArray();
    }

    /** Percent-decodes %XX only: the app sends most query values unencoded, so '+' stays '+'. */
    static String decode(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    void setParams(String[] params) {
        this.params = params;
    }

    public String method() {
        return method;
    }

    /** Decoded path without query and without trailing slash. */
    public String path() {
        return path;
    }

    /** Regex group i of the route's path pattern (1-based). */
    public String param(int i) {
        return params[i];
    }

    public String query(String name) {
        return query.get(name);
    }

    public String query(String name, String def) {
        String v = query.get(name);
        return v == null ? def : v;
    }

    public int queryInt(String name, int def) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (Exception e) {
            return def;
        }
    }

    public Map<String, String> queryMap() {
        return query;
    }

    /** Request header (case-insensitive), e.g. "session", "store", "mibevel-device-id"; null if absent. */
    public String header(String name) {
        return he.getRequestHeaders().getFirst(name);
    }

    /** Session header, or "" when absent/"null". */
    public String session() {
        String s = header("session");
        return s == null || "null".equals(s) ? "" : s;
    }

    public byte[] bodyBytes() {
        return body;
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Body as JSON; JsonNull for an empty body. */
    public JsonElement jsonElement() {
        String b = body().trim();
        return b.isEmpty() ? com.google.gson.JsonNull.INSTANCE : new JsonParser().parse(b);
    }

    /** Body as a JSON object; an empty object for an empty or non-object body. */
    public JsonObject json() {
        JsonElement e = jsonElement();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public <T> T body(Class<T> type) {
        return StubServer.GSON.fromJson(jsonElement(), type);
    }

    public <T> T body(Type type) {
        return StubServer.GSON.fromJson(jsonElement(), type);
    }

    /** HTTP status for a successful answer (default 200). */
    public void status(int status) {
        this.status = status;
    }

    public int status() {
        return status;
    }

    public void responseHeader(String name, String value) {
        he.getResponseHeaders().set(name, value);
    }
}
