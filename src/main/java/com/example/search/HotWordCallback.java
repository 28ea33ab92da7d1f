/*
 * Receives a hot-word response, stores it along with a fetch time, then refreshes the hot-word
 * section of SearchActivity on the UI thread. The UI step runs even when the response is empty. In
 * that case it shows whatever readSearchFile returns for HotWord.txt, or hides the tip when that
 * is empty too.
 */
package com.example.search;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.example.search.utils.SearchUtils;

import app.system.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

class HotWordCallback implements ResultCallback {
    final SearchActivity activity;
    final Context context;

    @Override
    public void back(String str, int status) {
        // Only a non-empty response replaces the stored copy and its time; a null or empty one
        // leaves the earlier ones in place.
        if (!TextUtils.isEmpty(str)) {
            SearchActivity searchActivity = this.activity;
            // The time is stored as local-time text in yyyy-MM-dd HH:mm:ss form under
            // hotwords_time in the default preferences.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long nowTime = System.currentTimeMillis();
            String buffer = simpleDateFormat.format(new Date(nowTime));

            PreferenceManager.getDefaultSharedPreferences((Context) searchActivity).edit().putString("hotwords_time", buffer).commit();
            SearchUtils.writeToFile(context, str, "HotWord.txt");
        }

        // runOnUiThread runs this at once when already on the main thread and otherwise posts it,
        // so the view changes always happen on the main thread, whichever thread calls back.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String hotWord = SearchUtils.readSearchFile(HotWordCallback.this.context , "HotWord.txt");
                if (!TextUtils.isEmpty(hotWord)) {
                    HotWordCallback.this.activity.hotWordBinding.tip.setVisibility(View.VISIBLE);
                    // Parsing uses com.example.search.SearchUtils, not the imported utils class
                    // that handles the file; refreshHotWords then redraws from activity.hotWords.
                    HotWordCallback.this.activity.hotWords = com.example.search.SearchUtils.parseHotWords(hotWord);
                    HotWordCallback.this.activity.refreshHotWords();
                } else {
                    HotWordCallback.this.activity.hotWordBinding.tip.setVisibility(View.GONE);
                }
            }
        });
    }
    HotWordCallback(SearchActivity searchActivity, Context context) {
        this.activity = searchActivity;
        this.context = context;
    }
}
