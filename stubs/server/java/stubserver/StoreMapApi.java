// Stand-in for the shop's backend: the physical stores (StoreService), with its if-modified-since rule.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

class StoreMapApi {

    static void register(StubServer s, Store store) {
        final long loaded = System.currentTimeMillis() / 1000 * 1000;
        // POST /api/storemap (header if-modified-since "yyyy-MM-dd HH:mm:ss", local time, "" at first)
        //   -> List<StoreLocation>: all stores; when the list has not changed since that time, the error
        //      with code 304 (the app then shows the stores it saved)
        s.route("POST", "/api/storemap", ex -> {
            String since = ex.header("if-modified-since");
            if (since != null && !since.trim().isEmpty()) {
                try {
                    Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(since.trim());
                    long changed = store.state("storesModified", () -> loaded);
                    if (changed <= d.getTime()) throw new ApiError(412, 304, "A lista de lojas não mudou.");
                } catch (java.text.ParseException ignored) {
                    // an unreadable date counts as none
                }
            }
            return store.list("stores");
        });
    }
}
