// Stand-in for the shop's backend: an error answer, sent as the app's MibevelError JSON {"code","message","status"}.
package stubserver;

import com.google.gson.JsonObject;

public class ApiError extends RuntimeException {

    public final int httpStatus;
    public final int code;

    public ApiError(int httpStatus, int code, String message) {
        super(message);
        this.httpStatus = httpStatus;
        this.code = code;
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", getMessage());
        o.addProperty("status", String.valueOf(httpStatus));
        return o;
    }
}
