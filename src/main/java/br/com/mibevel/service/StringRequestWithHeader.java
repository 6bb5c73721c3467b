/*
 * A Volley string request that, before parsing each response it receives, hands the response
 * header map to an optional HeaderListener. Service uses it so callers can read response headers
 * alongside the body string.
 */
package br.com.mibevel.service;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.request.StringRequest;

import java.util.Map;

class StringRequestWithHeader extends StringRequest {

    /**
     * Optional; when null, responses are parsed without reporting headers.
     */
    private final HeaderListener listener;

    public interface HeaderListener {
        void responseHeaders(Map<String, String> headers);
    }


    public StringRequestWithHeader(int method,
                                   String url,
                                   Response.Listener<String> listener,
                                   Response.ErrorListener errorListener, HeaderListener headerListener) {
        super(method, url, listener, errorListener);

        this.listener = headerListener;
    }

    @SuppressWarnings("unused")
    public StringRequestWithHeader(
            String url,
            Response.Listener<String> listener,
            Response.ErrorListener errorListener, HeaderListener headerListener) {
        super(Method.GET, url, listener, errorListener);
        this.listener = headerListener;
    }

    /**
     * Runs only for responses Volley accepts for parsing, before the body listener is called, so
     * header listeners see the headers first; error responses never pass through here.
     */
    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
        if (null != listener)
            listener.responseHeaders(response.headers);

        return super.parseNetworkResponse(response);
    }
}
