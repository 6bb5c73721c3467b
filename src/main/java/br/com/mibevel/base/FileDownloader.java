/*
 * Downloads the body at a URL into a given file, reading it in one-megabyte chunks. The output
 * stream, the input stream and the connection are closed in that order through nested finally
 * blocks, even when a write fails. Any I/O failure is printed and swallowed, so the caller gets no
 * signal and the file may be left partial or absent.
 */
package br.com.mibevel.base;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

    /**
     * 1024 × 1024 bytes, used as the read buffer size.
     */
    private static final int  MEGABYTE = 1048576;

    public static void downloadFile(String fileURL, File temp) {
        try{
            URL url = new URL(fileURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(temp);
                    try {
                        int totalSize = urlConnection.getContentLength();

                        byte[] buffer = new byte[MEGABYTE];
                        int bufferLength = 0;

                        // Copying stops when read returns -1 at end of stream, and also on a
                        // zero-length read.
                        while((bufferLength = inputStream.read(buffer))>0){
                            fileOutputStream.write(buffer, 0, bufferLength);
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                } finally {
                    inputStream.close();
                }
            } finally {
                urlConnection.disconnect();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
