/*
 * Wraps Volley to send the app's HTTP calls. Each public method builds a request, attaches the
 * default headers from getHeader or a caller-supplied map, declares a JSON content type and queues
 * the request on the application's request queue. On success the raw response string goes to the
 * ServiceCallback. Failures reach the same callback as a MibevelError built by handleError. Most
 * post, put, delete and get overloads only fill in defaults and forward to a few full versions.
 * Those built on StringRequestWithHeader can also report response headers through a
 * HeaderCallback.
 */
package br.com.mibevel.service;

import android.text.TextUtils;
import android.util.Log;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.request.StringRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Service {

    /**
     * Lazily created by getInstance; the private constructor leaves that method as the only way to
     * obtain one.
     */
    private static Service instance;

    /**
     * Tag passed with most requests to addToRequestQueue; the file-path upload is queued without
     * it.
     */
    private static String tag_request = "json_obj_req";

    /**
     * Log tag for the debug lines that print response bodies and error messages.
     */
    private static String TAG = "LoginService";

    public static Service getInstance() {
        if (null == instance) {
            instance = new Service();
        }

        return instance;
    }

    private Service() {
    }

    /**
     * Builds a new map on every call from the current MibevelServiceConfig values, so a session
     * key or store changed later is sent by the next request that calls it. Optional entries are
     * added only when their value is non-empty, so unset settings send no header at all rather
     * than a blank one.
     */
    public static HashMap<String, String> getHeader() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mibevel-device-type", "2");
        params.put("mibevel-device-id", MibevelServiceConfig.getDeviceId());
        // The session key is put without an emptiness check, unlike the optional entries that
        // follow.
        params.put("session", MibevelServiceConfig.getInstance().getSessionKey());
        params.put("mibevel-app-version", MibevelServiceConfig.getVersionName());

        if (!TextUtils.isEmpty(MibevelServiceConfig.getInstance().getUrlStore())) {
            params.put("store", MibevelServiceConfig.getInstance().getUrlStore());
        }

        if (!TextUtils.isEmpty(MibevelServiceConfig.getScope())) {
            params.put("mibevel-scope", MibevelServiceConfig.getScope());
        }

        if (!TextUtils.isEmpty(MibevelServiceConfig.getSalesChannel())) {
            params.put("mibevel-saleschannel", MibevelServiceConfig.getSalesChannel());
        }

        // The telesales headers need the credentials object. Each of its three fields is then
        // checked on its own, so partly filled credentials send only the filled fields.
        if (MibevelServiceConfig.getInstance().getTeleSalesCredentials() != null) {
            if (!TextUtils.isEmpty(MibevelServiceConfig.getInstance().getTeleSalesCredentials().getEmail())) {
                params.put("mibevel-telesale-email", MibevelServiceConfig.getInstance().getTeleSalesCredentials().getEmail());
            }

            if (!TextUtils.isEmpty(MibevelServiceConfig.getInstance().getTeleSalesCredentials().getPassword())) {
                params.put("mibevel-telesale-password", MibevelServiceConfig.getInstance().getTeleSalesCredentials().getPassword());
            }

            if (!TextUtils.isEmpty(MibevelServiceConfig.getInstance().getTeleSalesCredentials().getUtm())) {
                params.put("mibevel-utm-source", MibevelServiceConfig.getInstance().getTeleSalesCredentials().getUtm());
            }
        }



        if (!TextUtils.isEmpty(MibevelServiceConfig.getInstance().getUrlStore())) {
            params.put("store", MibevelServiceConfig.getInstance().getUrlStore());
        }

        return params;
    }

    /**
     * Maps Volley failures to MibevelError codes: -2 for no connection, network or timeout, the
     * server's own JSON error when the body parses, and -1 otherwise.
     */
    public static MibevelError handleError(VolleyError error) {
        MibevelError mibevelError = new MibevelError();

        // Connection and timeout failures carry no server body, so only the code is set here and
        // no message is added.
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            mibevelError.setCode(-2);
        } else if (error instanceof TimeoutError) {
            mibevelError.setCode(-2);
        } else if (error.networkResponse != null) {
            // Decodes the body with the platform default charset. A server error reply is read as
            // a JSON MibevelError, and the HTTP status is attached to it.
            String json = new String(error.networkResponse.data);

            try {
                Gson gson = new Gson();
                // If the body is not JSON, Gson throws. If it is empty, Gson returns null and the
                // next line throws. Either way the catch below produces code -1 with the status
                // code kept.
                mibevelError = gson.fromJson(json, MibevelError.class);
                mibevelError.setHttpCode(error.networkResponse.statusCode);
            } catch (Exception ex) {
                // The reassignment above may have left mibevelError null, so it is rebuilt before
                // setting fields.
                if (null == mibevelError) {
                    mibevelError = new MibevelError();
                }

                // Uses a fixed user-facing message when Volley supplied no message of its own.
                if (TextUtils.isEmpty(error.getMessage())) {
                    mibevelError.setMessage("Ocorreu um erro inesperado, tente repetir o processo novamente " +
                            "e caso o erro continue, entre em contato com o suporte.");
                } else {
                    mibevelError.setMessage(error.getMessage());
                }

                mibevelError.setCode(-1);
                mibevelError.setHttpCode(error.networkResponse.statusCode);
            }
        } else {
            // Reached when there is no response at all and the failure is neither a connection nor
            // a timeout error; Volley's message may itself be null.
            mibevelError.setMessage(error.getMessage());
            mibevelError.setCode(-1);
        }

        return mibevelError;
    }

    /**
     * Sends the image bytes as a multipart POST in one part named "avatar", with file name
     * image.jpg and type image/jpeg. The raw response bytes are decoded to a string and handed to
     * the callback. The progress callback is passed to the request's constructor.
     */
    public void uploadImage(String url, final byte[] image, final ServiceCallback callback, final ServiceProgressCallback progressCallback) {
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String json = new String(response.data);
                        callback.returnSuccess(json);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MibevelError mibevelError = handleError(error);
                        callback.returnError(mibevelError);
                    }
                },
                progressCallback) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built when Volley asks for them, so they reflect the configuration
                // at send time.
                return getHeader();
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                params.put("avatar", new DataPart("image.jpg", image, "image/jpeg"));

                return params;
            }
        };

        // 60 000 ms per attempt, zero retries and a backoff multiplier of 1: the upload is sent
        // once, and a server slower than a minute ends in a TimeoutError, which handleError maps
        // to code -2.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                1.0F));

        MibevelApplication.getInstance().addToRequestQueue(volleyMultipartRequest, tag_request);
    }

    /**
     * Uploads the file at filePath as the multipart part "image" and reports progress to
     * progressCallback as a whole percentage.
     */
    public void uploadImage(String url, String filePath, final ServiceCallback callback, final ServiceProgressCallback progressCallback) {
        SimpleMultiPartRequest multiPartRequest = new SimpleMultiPartRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.returnSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MibevelError mibevelError = handleError(error);
                        callback.returnError(mibevelError);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getHeader();
            }

            @Override
            public void onProgress(long transferredBytes, long totalSize) {
                super.onProgress(transferredBytes, totalSize);

                // Integer percentage of bytes sent. For example, 512 of 2048 bytes gives 51200 /
                // 2048 = 25. Multiplying before dividing keeps small fractions from rounding to
                // zero.
                long MBDone = (transferredBytes * 100) / totalSize;
                progressCallback.onProgress(MBDone);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        multiPartRequest.addFile("image", filePath);
        // 30 000 ms per attempt with no retry.
        multiPartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        MibevelApplication.getInstance().addToRequestQueue(multiPartRequest);
    }

    /**
     * The short overloads from here on fill in getHeader() and a null body or null header
     * callback, then forward to the full post, put, delete or get. A null body means the request
     * carries no body.
     */
    public void post(final String url, final ServiceCallback callback) {
        this.post(url, getHeader(), null, callback, null);
    }

    public void post(String url, HashMap<String, String> header, final ServiceCallback callback) {
        this.post(url, header, null, callback, null);
    }

    public void post(String url, String stringBodyContent, final ServiceCallback callback) {
        this.post(url, getHeader(), stringBodyContent, callback, null);
    }
    public void post(String url, HashMap<String, String> header, String stringBodyContent, final ServiceCallback callback) {
        this.post(url, header, stringBodyContent, callback, null);
    }
    public void put(String url, HashMap<String, String> header, String stringBodyContent, final ServiceCallback callback) {
        this.put(url, header, stringBodyContent, callback, null);
    }
    public void delete(String url, HashMap<String, String> header, String stringBodyContent, final ServiceCallback callback) {
        this.delete(url, header, stringBodyContent, callback, null);
    }

    /**
     * Reorders its arguments to match the five-argument get, which takes the JSON for the query
     * string before the header map.
     */
    public void get(String url, HashMap<String, String> header, String get, final ServiceCallback callback) {
        get(url, get, header, callback, null);
    }

    public void post(String url, String content, final ServiceCallback callback, final ServiceCallback.HeaderCallback headerCallback){
        this.post(url, getHeader(), content, callback, headerCallback);
    }

    /**
     * Default headers plus a JSON object turned into the query string; this is the path
     * SearchService.getProduct takes.
     */
    public void get(String url, String get, final ServiceCallback callback) {
        get(url, get, getHeader(), callback, null);
    }

    /**
     * Full POST. The given header map is captured and returned to Volley as is. The body is the
     * UTF-8 bytes of stringBodyContent, or nothing when that is null or empty. Response headers go
     * to headerCallback when one is given.
     */
    @SuppressWarnings("SameParameterValue")
    public void post(String url, final HashMap<String, String> header, final String stringBodyContent, final ServiceCallback callback, final ServiceCallback.HeaderCallback headerCallback) {

        StringRequest jsonObjReq = new StringRequestWithHeader(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());

                callback.returnSuccess(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                MibevelError mibevelError = handleError(error);
                callback.returnError(mibevelError);
            }
        }, new StringRequestWithHeader.HeaderListener() {
            @Override
            public void responseHeaders(Map<String, String> headers) {
                // A header callback is optional; with null the response headers are simply dropped
                // and only the body reaches the caller.
                if(null != headers && null != headerCallback)
                    headerCallback.returnHeader(headers);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }

            @Override
            public byte[] getBody() {
                // TextUtils.isEmpty treats null and "" alike, so either one produces a request
                // with no body.
                if(!TextUtils.isEmpty(stringBodyContent)) {
                    try {
                        return stringBodyContent.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    return null;
                }

                return null;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Sent once with a 60-second limit; the PUT, DELETE and GET variants below use 30 seconds.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                1.0F));

        MibevelApplication.getInstance().addToRequestQueue(jsonObjReq, tag_request);
    }


    /**
     * Same flow as the full post, but sends PUT and allows 30 seconds for the single attempt.
     */
    public void put(String url, final HashMap<String, String> header, final String stringBodyContent, final ServiceCallback callback, final ServiceCallback.HeaderCallback headerCallback) {
        StringRequest jsonObjReq = new StringRequestWithHeader(Request.Method.PUT,
                url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());

                callback.returnSuccess(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                MibevelError mibevelError = handleError(error);
                callback.returnError(mibevelError);
            }
        }, new StringRequestWithHeader.HeaderListener() {
            @Override
            public void responseHeaders(Map<String, String> headers) {
                if(null != headers && null != headerCallback)
                    headerCallback.returnHeader(headers);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }

            @Override
            public byte[] getBody() {
                if(!TextUtils.isEmpty(stringBodyContent)) {
                    try {
                        return stringBodyContent.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    return null;
                }

                return null;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                1.0F));

        MibevelApplication.getInstance().addToRequestQueue(jsonObjReq, tag_request);
    }

    /**
     * Same flow as the full put, but sends DELETE. A non-empty body is still attached when given.
     */
    public void delete(String url, final HashMap<String, String> header, final String stringBodyContent, final ServiceCallback callback, final ServiceCallback.HeaderCallback headerCallback) {
        StringRequest jsonObjReq = new StringRequestWithHeader(Request.Method.DELETE,
                url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());

                callback.returnSuccess(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                MibevelError mibevelError = handleError(error);
                callback.returnError(mibevelError);
            }
        }, new StringRequestWithHeader.HeaderListener() {
            @Override
            public void responseHeaders(Map<String, String> headers) {
                if(null != headers && null != headerCallback)
                    headerCallback.returnHeader(headers);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }

            @Override
            public byte[] getBody() {
                if(!TextUtils.isEmpty(stringBodyContent)) {
                    try {
                        return stringBodyContent.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    return null;
                }

                return null;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                1.0F));

        MibevelApplication.getInstance().addToRequestQueue(jsonObjReq, tag_request);
    }

    public void get(String url, final ServiceCallback callback) {
        get(url, getHeader(), callback);
    }

    /**
     * Plain GET without response-header reporting. The URL is used exactly as given, with no query
     * string added, and the supplied header map is sent unchanged.
     */
    public void get(String url, final HashMap<String, String> header, final ServiceCallback callback) {
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);

                callback.returnSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                MibevelError mibevelError = handleError(error);
                callback.returnError(mibevelError);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                1.0F));

        MibevelApplication.getInstance().addToRequestQueue(jsonObjReq, tag_request);
    }

    /**
     * GET that also reports response headers. No retry policy is set here, so the request keeps
     * Volley's default rather than the single 30-second attempt used above.
     */
    public void get(String url, final HashMap<String, String> header, final ServiceCallback callback, final ServiceCallback.HeaderCallback headerCallback) {
        StringRequestWithHeader jsonObjReq = new StringRequestWithHeader(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);

                callback.returnSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                MibevelError mibevelError = handleError(error);
                callback.returnError(mibevelError);
            }
        }, new StringRequestWithHeader.HeaderListener() {
            @Override
            public void responseHeaders(Map<String, String> headers) {
                if(null != headers && null != headerCallback)
                    headerCallback.returnHeader(headers);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        MibevelApplication.getInstance().addToRequestQueue(jsonObjReq, tag_request);
    }

    /**
     * DELETE without a body override. getHeader() runs when Volley asks for headers, so values are
     * read at send time. No retry policy is set, so Volley's default applies.
     */
    public void delete(String url, final ServiceCallback callback) {
        StringRequest jsonObjReq = new StringRequest(Request.Method.DELETE, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);

                callback.returnSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                MibevelError mibevelError = handleError(error);
                callback.returnError(mibevelError);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getHeader();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        MibevelApplication.getInstance().addToRequestQueue(jsonObjReq, tag_request);
    }

    /**
     * Delegates to ServiceWithProgress and returns whatever string that call returns, unlike the
     * other methods, which return nothing.
     */
    public String get(String url, Map<String, String> headers, ServiceCallback callback, ServiceProgressCallback progressCallback) {
        return ServiceWithProgress.get(url, headers, callback, progressCallback, null);
    }

    /**
     * Appends the query string built from the JSON text to url before creating the request. For
     * example, url "/api/product/" with {"a":1} becomes "/api/product/?a=1&". No retry policy is
     * set, so Volley's default applies.
     */
    @SuppressWarnings("SameParameterValue")
    public void get(String url, final String get, final HashMap<String, String> header, final ServiceCallback callback, final ServiceCallback.HeaderCallback headerCallback) {

        url = url + this.getQueryString(get);
        StringRequestWithHeader jsonObjReq = new StringRequestWithHeader(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);

                callback.returnSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                MibevelError mibevelError = handleError(error);
                callback.returnError(mibevelError);
            }
        }, new StringRequestWithHeader.HeaderListener() {
            @Override
            public void responseHeaders(Map<String, String> headers) {
                if(null != headers && null != headerCallback)
                    headerCallback.returnHeader(headers);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        MibevelApplication.getInstance().addToRequestQueue(jsonObjReq, tag_request);
    }

    /**
     * Turns a flat JSON object into "?k=v&" pairs with UTF-8 percent-encoded values (a space as
     * %20); e.g. {"a":1,"b":"x"} gives
     * "?a=1&b=x&" in JSONObject key order. Nested values are appended as their JSON text.
     */
    public String getQueryString(String json) {
        StringBuilder result = new StringBuilder();
        try {
            // If the text is not a JSON object, the constructor throws before "?" is appended, so
            // the result is empty and the caller's URL stays unchanged.
            JSONObject jObject = new JSONObject(json);

            Iterator<String> iter = jObject.keys();

            result.append("?");
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = jObject.get(key);
                // Keys are appended without encoding; only values go through URLEncoder. Every
                // pair, including the last, ends with "&".
                result.append(key).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20")).append("&");
            }
        } catch (Exception ignored) {
        }

        // A failure partway through the loop returns the pairs already appended.
        return result.toString();
    }
}
