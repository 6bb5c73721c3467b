// Stand-in for com.anupcowkur.reservoir.Reservoir (Reservoir library, not served by any registry).
package com.anupcowkur.reservoir;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Key-value cache: each object is stored as Gson JSON in a file under the app's cache dir; when
 * the files exceed the size given to init, the least recently used ones are deleted.
 */
public class Reservoir {

    private static final Gson gson = new Gson();
    private static File dir;
    private static long maxSize;

    /**
     * Only init, put and get exist here; the Reservoir library also offers contains, delete, clear
     * and async variants of its calls.
     */
    public static synchronized void init(Context context, long maxSizeBytes) throws IOException {
        File cacheDir = new File(context.getCacheDir(), "reservoir");
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("Cannot create " + cacheDir);
        }
        dir = cacheDir;
        maxSize = maxSizeBytes;
    }

    public static synchronized void put(String key, Object object) throws IOException {
        byte[] json = gson.toJson(object).getBytes(StandardCharsets.UTF_8);
        if (json.length > maxSize) {
            throw new IOException("Object larger than the cache");
        }
        File file = fileFor(key);
        Files.write(file.toPath(), json);
        long total = 0;
        File[] files = dir.listFiles();
        for (File entry : files) {
            total += entry.length();
        }
        while (total > maxSize) {
            File oldest = null;
            for (File entry : files) {
                if (!entry.equals(file) && entry.exists()
                        && (oldest == null || entry.lastModified() < oldest.lastModified())) {
                    oldest = entry;
                }
            }
            total -= oldest.length();
            oldest.delete();
        }
    }

    public static synchronized <T> T get(String key, Class<T> classOfT) throws IOException {
        File file = fileFor(key);
        if (!file.exists()) {
            throw new FileNotFoundException("Key not found: " + key);
        }
        file.setLastModified(System.currentTimeMillis());
        return gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), classOfT);
    }

    private static File fileFor(String key) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%040x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
