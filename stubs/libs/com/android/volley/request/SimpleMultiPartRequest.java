// Stand-in for com.android.volley.request.SimpleMultiPartRequest of the VolleyPlus fork (not served by any registry).
package com.android.volley.request;

import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POSTs the added files as a multipart/form-data body; onProgress (inherited, main looper)
 * reports the bytes sent.
 */
public class SimpleMultiPartRequest extends StringRequest {

    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Map<String, String> files = new LinkedHashMap<>();

    public SimpleMultiPartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    /**
     * Takes file parts only; the VolleyPlus class also takes text fields through addStringParam.
     */
    public void addFile(String name, String filePath) {
        files.put(name, filePath);
    }

    @Override
    protected String getContentTypeHeader() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> file : files.entrySet()) {
                File source = new File(file.getValue());
                String type = URLConnection.guessContentTypeFromName(source.getName());
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + source.getName() + "\"\r\nContent-Type: "
                        + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                body.write(Files.readAllBytes(source.toPath()));
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return body.toByteArray();
    }
}
