package app.system;

import android.os.Bundle;

import java.io.IOException;

/**
 * GETs url with the query bundle and hands the body to the callback (code 0), or "" with code -1
 * when the request fails.
 */
class HttpRequestTask implements Runnable {
    private final String url;
    private final Bundle query;
    private final ResultCallback callback;

    HttpRequestTask(String url, Bundle query, ResultCallback callback) {
        this.url = url;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public void run() {
        String text;
        int code = 0;
        try {
            text = NetworkUtils.requestText(url, query);
        } catch (IOException e) {
            text = "";
            code = -1;
        }
        if (callback != null) {
            callback.back(text, code);
        }
    }
}
