// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.lightnetwork.protocols.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** GETs a URL (http, https or file) on its own threads and answers the NetworkResponse there. */
public class HttpManager {
    private static final ExecutorService pool = Executors.newFixedThreadPool(4);

    public interface NetworkResponse {
        void onResponse(HttpResponse response);

        void onError(HttpError error);
    }

    public void get(String url, NetworkResponse callback) {
        pool.execute(() -> {
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int code = 200;
                if (connection instanceof HttpURLConnection) {
                    code = ((HttpURLConnection) connection).getResponseCode();
                    if (code >= 400) {
                        callback.onError(new HttpError(code, ((HttpURLConnection) connection).getResponseMessage()));
                        return;
                    }
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                HttpResponse response = new HttpResponse();
                response.mCode = code;
                response.mMessageAsBytes = body.toByteArray();
                response.mMessage = new String(response.mMessageAsBytes, StandardCharsets.UTF_8);
                callback.onResponse(response);
            } catch (Exception e) {
                callback.onError(new HttpError(-1, String.valueOf(e.getMessage())));
            }
        });
    }
}
