// Stand-in for the shop's backend: a raw answer (text or bytes) that a handler returns instead of an object to serialise.
package stubserver;

import java.nio.charset.StandardCharsets;

public class Response {

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Plain text body, e.g. an endpoint whose caller reads the raw string. */
    public static Response text(String s) {
        return new Response(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** A body already in JSON form, sent as is. */
    public static Response json(String s) {
        return new Response(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(String contentType, byte[] b) {
        return new Response(200, contentType, b);
    }
}
