package br.com.mibevel.service;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Request whose body is multipart/form-data built from the parts of getByteData(); the raw
 * response is delivered as is. Upload progress goes to the progress callback as a percentage.
 */
class VolleyMultipartRequest extends Request<NetworkResponse> {

    private final String boundary = "mibevel-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;
    private final ServiceProgressCallback progressCallback;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener,
                                  ServiceProgressCallback progressCallback) {
        super(method, url, errorListener);
        this.listener = listener;
        this.progressCallback = progressCallback;
    }

    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Charset utf8 = Charset.forName("UTF-8");
        try {
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> part : data.entrySet()) {
                    out.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\""
                            + part.getValue().fileName + "\"\r\n"
                            + "Content-Type: " + part.getValue().type + "\r\n\r\n").getBytes(utf8));
                    out.write(part.getValue().content);
                    out.write("\r\n".getBytes(utf8));
                }
            }
            out.write(("--" + boundary + "--\r\n").getBytes(utf8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    @Override
    public void onProgress(long transferredBytes, long totalSize) {
        if (progressCallback != null && totalSize > 0) {
            progressCallback.onProgress((transferredBytes * 100f) / totalSize);
        }
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response);
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    static class DataPart {
        final String fileName;
        final byte[] content;
        final String type;

        DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
