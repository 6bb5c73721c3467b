/*
 * Downloads one URL to a local file per request, taking the source from the URL extra and the
 * destination path from FILE_NAME. As an IntentService it handles requests one at a time on a
 * worker thread, so blocking I/O is allowed here. Nothing is reported back to the sender; success
 * and failure only reach the log.
 */
package br.com.mibevel.base.utils;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends IntentService
{
    private static final String LOG_TAG = "DownloadService";

    public DownloadService()
    {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Log.d(LOG_TAG, "Fui chamado");
        String url = intent.getStringExtra("URL");
        String fileName = intent.getStringExtra("FILE_NAME");

        Log.d(LOG_TAG, url);
        Log.d(LOG_TAG, fileName);

        try
        {
            Log.d(LOG_TAG, "Iniciando download: " + url);

            URL downloadUrl = new URL(url);
            URLConnection connection = downloadUrl.openConnection();
            connection.connect();

            // download the file
            try (InputStream input = new BufferedInputStream(connection.getInputStream());
                 OutputStream output = new FileOutputStream(fileName))
            {
                // read may return fewer than 1024 bytes, so only count bytes are written each
                // pass; -1 marks the end of the stream.
                byte data[] = new byte[1024];
                int count;

                while ((count = input.read(data)) != -1)
                {
                    output.write(data, 0, count);
                }

                output.flush();
            }

            Log.d(LOG_TAG, "Download concluído, arquivo salvo em: " + fileName);

        }
        catch (Exception ex)
        {
            // Any failure, including a malformed or null URL, ends the request here after a log
            // line; a partly written file is left as is.
            Log.d(LOG_TAG, "Problemas no download: " + ex.getMessage());
        }
    }
}
