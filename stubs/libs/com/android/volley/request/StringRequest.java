// Stand-in for com.android.volley.request.StringRequest of the VolleyPlus fork (not served by any registry).
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.Charset;

/** Delivers the response body as a String, decoded with the charset of its Content-Type. */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset = "ISO-8859-1";
        String contentType = response.headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    charset = pair[1].trim();
                }
            }
        }
        // An unsupported charset name throws here, unlike Volley's StringRequest, which catches
        // that case and decodes with the platform default charset instead.
        return Response.success(new String(response.data, Charset.forName(charset)));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
