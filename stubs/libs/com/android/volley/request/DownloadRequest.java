// Stand-in for com.android.volley.request.DownloadRequest of the VolleyPlus fork (not served by any registry).
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * GETs a URL into downloadPath and delivers the path. A file already there is sent as
 * If-Modified-Since; a 304 answer is delivered as an error whose networkResponse.notModified is set.
 */
public class DownloadRequest extends Request<String> {

    private final String downloadPath;
    private final Response.Listener<String> listener;

    public DownloadRequest(String url, String downloadPath, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.downloadPath = downloadPath;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        File file = new File(downloadPath);
        if (file.length() == 0) {
            return Collections.emptyMap();
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return Collections.singletonMap("If-Modified-Since", format.format(new Date(file.lastModified())));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        if (response.notModified) {
            return Response.error(new VolleyError(response));
        }
        try (FileOutputStream out = new FileOutputStream(downloadPath)) {
            out.write(response.data);
        } catch (IOException e) {
            return Response.error(new VolleyError(e));
        }
        return Response.success(downloadPath);
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
