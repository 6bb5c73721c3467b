// Stand-in for the shop's backend (the server behind MIBEVEL_API): a small in-memory HTTP server for tests and local runs.
//
// How to add an area:
//   1. Write a class in package stubserver with `static void register(StubServer s, Store store)`.
//   2. In it call s.route("GET"|"POST"|"PUT"|"DELETE", "/path/(\\w+)", ex -> ...) once per endpoint. The regex
//      must match the whole path (no query string, no trailing slash; matched case-insensitively); its groups
//      are ex.param(1), ex.param(2), ...
//   3. A handler returns the response object (serialised with Gson; a Response for raw text/bytes; null for an
//      empty 200) or throws ApiError(httpStatus, code, message), answered as the app's MibevelError JSON.
//   4. Add one line `YourApi.register(this, store);` to registerAreas() below.
// State lives in Store (seed JSON from stubs/server/data); handlers run one at a time (synchronized on the store).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public interface Handler {
        Object handle(Exchange ex) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private ExecutorService executor;
    private Store store;

    private StubServer() {
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::dispatch);
        s.store = new Store("http://localhost:" + s.port());
        s.registerAreas();
        s.http.start();
        return s;
    }

    /** The one list of areas: every area class registers its routes here. */
    private void registerAreas() {
        ImageApi.register(this, store);
        ConfigurationApi.register(this, store);
        EnvironmentApi.register(this, store);
        HomeApi.register(this, store);
        SearchApi.register(this, store);
        StoreMapApi.register(this, store);
        CartApi.register(this, store);
        CheckoutApi.register(this, store);
        OrdersApi.register(this, store);
        SacApi.register(this, store);
        FavoriteApi.register(this, store);
        ShoppingListApi.register(this, store);
        ClientApi.register(this, store);
        EventAlbumApi.register(this, store);
        SalesChannelApi.register(this, store);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port);
        System.out.println("Servidor de teste em " + s.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public void route(String method, String pathRegex, Handler h) {
        routes.add(new Route(method.toUpperCase(), Pattern.compile(pathRegex, Pattern.CASE_INSENSITIVE), h));
    }

    private void dispatch(HttpExchange he) throws IOException {
        try {
            Exchange ex = new Exchange(he);
            String path = ex.path();
            Route found = null;
            Matcher m = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher rm = r.pattern.matcher(path);
                if (!rm.matches()) continue;
                pathKnown = true;
                if (r.method.equals(ex.method())) {
                    found = r;
                    m = rm;
                    break;
                }
            }
            Object result;
            if (found == null) {
                throw pathKnown ? new ApiError(405, 405, "Método não permitido")
                        : new ApiError(404, 404, "Recurso não encontrado: " + path);
            }
            String[] params = new String[m.groupCount() + 1];
            for (int i = 0; i <= m.groupCount(); i++) params[i] = m.group(i);
            ex.setParams(params);
            synchronized (store) {
                result = found.handler.handle(ex);
            }
            if (result instanceof Response) {
                Response r = (Response) result;
                send(he, r.status, r.contentType, r.body);
            } else if (result == null) {
                send(he, ex.status(), "application/json; charset=utf-8", new byte[0]);
            } else {
                send(he, ex.status(), "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (ApiError e) {
            send(he, e.httpStatus, "application/json; charset=utf-8", GSON.toJson(e.toJson()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            ApiError err = new ApiError(500, -1, "Erro interno: " + e);
            send(he, 500, "application/json; charset=utf-8", GSON.toJson(err.toJson()).getBytes(StandardCharsets.UTF_8));
        } finally {
            he.close();
        }
    }

    private static void send(HttpExchange he, int status, String contentType, byte[] body) throws IOException {
        he.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(he.getRequestMethod());
        he.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream os = he.getResponseBody();
            os.write(body);
            os.close();
        }
    }
}
