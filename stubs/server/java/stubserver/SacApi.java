// Stand-in for the shop's backend: customer service reports (com.example.sacpresenter.SacService).
// Report types are data/report-types.json (ReportItem {id,Name}); sent reports (ClientReport JSON) go to
// store.list("reports"); uploaded images are kept in memory and served back from the URL the upload answers.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static stubserver.Store.str;

class SacApi {

    static void register(StubServer s, Store store) {
        Map<String, Response> images = store.state("sacImages", HashMap::new);

        // GET /client/report/types -> [ReportItem]
        s.route("GET", "/client/report/types", ex -> store.list("report-types"));

        // POST /client/report ClientReport -> the report kept, with its id
        s.route("POST", "/client/report", ex -> {
            JsonObject report = ex.json();
            boolean known = false;
            for (JsonElement t : store.list("report-types"))
                known |= str(t.getAsJsonObject(), "id").equals(str(report, "Type"));
            if (!known) throw new ApiError(400, 400, "Escolha o tipo da ocorrência.");
            if (str(report, "Description") == null || str(report, "Description").trim().isEmpty())
                throw new ApiError(400, 400, "Descreva a ocorrência.");
            if (report.has("Images"))
                for (JsonElement url : report.getAsJsonArray("Images"))
                    if (!images.containsKey(url.getAsString().substring(url.getAsString().lastIndexOf('/') + 1)))
                        throw new ApiError(400, 400, "Imagem não encontrada: " + url.getAsString());
            report.addProperty("id", store.nextId());
            store.list("reports").add(report);
            return report;
        });

        // POST /uploadImage multipart, file part "image" (JPEG, PNG or GIF) -> the image's URL as plain text
        s.route("POST", "/uploadImage", ex -> {
            byte[] image = part(ex.bodyBytes(), "image");
            if (image == null) throw new ApiError(400, 400, "Nenhuma imagem enviada.");
            String type = image.length > 3 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8 ? "jpeg"
                    : image.length > 3 && (image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G' ? "png"
                    : image.length > 3 && image[0] == 'G' && image[1] == 'I' && image[2] == 'F' ? "gif" : null;
            if (type == null) throw new ApiError(400, 400, "O arquivo enviado não é uma imagem.");
            String name = store.nextId() + "." + type;
            images.put(name, Response.bytes("image/" + type, image));
            return Response.text(store.baseUrl() + "/uploads/" + name);
        });

        // GET /uploads/{name} -> an uploaded image
        s.route("GET", "/uploads/([\\w.]+)", ex -> {
            Response r = images.get(ex.param(1));
            if (r == null) throw new ApiError(404, 404, "Imagem não encontrada.");
            return r;
        });
    }

    /** Content of the multipart part with this name; the boundary is the body's first line. */
    private static byte[] part(byte[] body, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) return null;
        String boundary = "\r\n" + text.substring(0, eol);
        for (int at = 0; at >= 0; at = text.indexOf(boundary, at + 1)) {
            int head = text.indexOf("\r\n\r\n", at);
            if (head < 0) return null;
            if (text.substring(at, head).contains("name=\"" + name + "\"")) {
                int end = text.indexOf(boundary, head);
                return Arrays.copyOfRange(body, head + 4, end < 0 ? body.length : end);
            }
        }
        return null;
    }
}
