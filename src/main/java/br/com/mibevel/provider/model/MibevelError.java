/*
 * Describes an error, either read by Gson from the id, type, code, message and status keys or
 * built locally with a message, plus an HTTP status that is set separately. Code starts at
 * ERROR_CODE_UNEXPECTED through both the field initializer and the no-argument constructor, so an
 * error whose code was never set reads as -1.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MibevelError {

    public static final int ERROR_CODE_UNEXPECTED = -1;
    public static final int ERROR_CODE_NO_NETWORK = -2;
    public static final int ERROR_CODE_TIMEOUT = -3;
    public static final int ERROR_CODE_SESSION = 413;
    public static final int ERROR_CODE_WITH_MESSAGE = 400;

    @Expose @SerializedName("id") private String Id;
    @Expose @SerializedName("type") private String Type;
    @Expose @SerializedName("code") private Integer Code = ERROR_CODE_UNEXPECTED;
    @Expose @SerializedName("message") private String Message;
    @Expose @SerializedName("status") private String Status;

    /**
     * Carries no Gson annotations and has no initializer, so it is 0 in both constructors until
     * setHttpCode is called.
     */
    private int HttpCode;

    public MibevelError() {

        Code = ERROR_CODE_UNEXPECTED;
        HttpCode = 0;
    }

    /**
     * Code still gets -1 from its field initializer here, and HttpCode keeps the default 0.
     */
    public MibevelError(String message) {

        Message = message;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public Integer getCode() {
        return Code;
    }

    public void setCode(Integer code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getHttpCode() {
        return HttpCode;
    }

    public void setHttpCode(int httpCode) {
        HttpCode = httpCode;
    }

    /**
     * Its values -1 to -3 are the same numbers as the ERROR_CODE constants above, so a code number
     * alone does not show which set it belongs to.
     */
    public static abstract class Code{

        public static final int UNKNOWN = -1;
        public static final int CONNECTION_ERROR = -2;
        public static final int CONVERSION_ERROR = -3;
        public static final int UNABLE_TO_CREATE_FILE = -4;
        public static final int SESSION_EXPIRED = -5;
    }
}
