// Stand-in for com.android.volley.RequestQueue of the VolleyPlus fork (not served by any registry).
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request with HttpURLConnection on a worker thread and delivers the result (or the
 * error) on the main looper, unless the request was cancelled meanwhile.
 */
public class RequestQueue {

    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    private final Set<Request<?>> current = ConcurrentHashMap.newKeySet();
    private final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "volley-network");
        thread.setDaemon(true);
        return thread;
    });

    public <T> Request<T> add(final Request<T> request) {
        current.add(request);
        executor.execute(() -> run(request));
        return request;
    }

    /**
     * A null tag cancels nothing in this stub, whereas Volley's RequestQueue.cancelAll throws
     * IllegalArgumentException for a null tag.
     */
    public void cancelAll(Object tag) {
        for (Request<?> request : current) {
            if (tag != null && tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    private <T> void run(final Request<T> request) {
        Response<T> response;
        try {
            response = request.isCanceled() ? null : request.parseNetworkResponse(perform(request));
        } catch (VolleyError e) {
            response = Response.error(e);
        } catch (RuntimeException e) {
            response = Response.error(new VolleyError(e));
        }
        final Response<T> result = response;
        onMain(() -> {
            current.remove(request);
            if (result == null || request.isCanceled()) {
                return;
            }
            if (result.isSuccess()) {
                request.deliverResponse(result.result);
            } else {
                request.deliverError(result.error);
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static NetworkResponse perform(Request<?> request) throws VolleyError {
        while (true) {
            try {
                return attempt(request);
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new TimeoutError());
            } catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
                throw new NoConnectionError(e);
            } catch (IOException e) {
                throw new NetworkError(e);
            }
        }
    }

    private static NetworkResponse attempt(final Request<?> request) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            int timeout = request.getRetryPolicy().getCurrentTimeout();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(request.shouldCache());
            connection.setRequestMethod(METHODS[request.getMethod()]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getContentTypeHeader());
                final long total = body.length;
                try (OutputStream out = connection.getOutputStream()) {
                    for (int offset = 0; offset < body.length; ) {
                        int count = Math.min(8192, body.length - offset);
                        out.write(body, offset, count);
                        offset += count;
                        final long sent = offset;
                        onMain(() -> request.onProgress(sent, total));
                    }
                }
            }

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = readAll(in);
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), String.join(", ", header.getValue()));
                }
            }
            NetworkResponse response = new NetworkResponse(status, data, headers, status == 304);
            // A 401 or 403 fails at once in this stub, whereas Volley's BasicNetwork hands an
            // AuthFailureError to the request's retry policy and tries again while retries remain.
            if (status == 401 || status == 403) {
                throw new AuthFailureError(response);
            }
            if (status >= 400) {
                throw new ServerError(response);
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream input = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = input.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        return bytes.toByteArray();
    }
}
