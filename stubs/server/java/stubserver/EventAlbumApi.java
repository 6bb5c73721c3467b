// Stand-in for the shop's backend: the event photo albums (EventAlbumService), seeded from data/event-albums.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class EventAlbumApi {

    static void register(StubServer s, Store store) {
        // GET /eventalbums -> EventAlbumListResult {Result: [album without its Images]}, newest first
        s.route("GET", "/eventalbums", ex -> {
            java.util.List<JsonObject> albums = new java.util.ArrayList<>();
            for (JsonElement e : store.object("event-albums").getAsJsonArray("Result")) {
                JsonObject album = Store.copy(e.getAsJsonObject());
                album.remove("Images");
                albums.add(album);
            }
            albums.sort((a, b) -> String.valueOf(Store.str(b, "Date")).compareTo(String.valueOf(Store.str(a, "Date"))));
            JsonObject result = new JsonObject();
            result.add("Result", StubServer.GSON.toJsonTree(albums));
            return result;
        });

        // GET /eventalbum/{id} -> EventAlbumListResultItem with its Images in their Ordenation
        s.route("GET", "/eventalbum/(\\d+)", ex -> {
            for (JsonElement e : store.object("event-albums").getAsJsonArray("Result")) {
                JsonObject album = e.getAsJsonObject();
                if (ex.param(1).equals(Store.str(album, "id"))) {
                    JsonObject copy = Store.copy(album);
                    java.util.List<JsonElement> images = new java.util.ArrayList<>();
                    copy.getAsJsonArray("Images").forEach(images::add);
                    images.sort((a, b) -> Float.compare(Store.num(a.getAsJsonObject(), "Ordenation"), Store.num(b.getAsJsonObject(), "Ordenation")));
                    copy.add("Images", StubServer.GSON.toJsonTree(images));
                    return copy;
                }
            }
            throw new ApiError(404, 404, "Álbum não encontrado");
        });
    }
}
