/*
 * Hosts the sidebar news feed: it wires a scroll view to the news container, registers a classic
 * unit on a classic page with a listener that switches between progress, feed and failure views,
 * and starts the first fetch. lastRefreshTime carries the load state shared by the listener and
 * the two public methods: -1 means nothing is loaded or the last load failed, and anything else is
 * the time of the last fetch or refresh.
 */
package com.welrovan.sidebar.holders;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.CustomNestedScrollView;
import com.cyratra.android.TBLClassicPage;
import com.cyratra.android.TBLClassicUnit;
import com.cyratra.android.Taboola;
import com.cyratra.android.listeners.TBLClassicListener;

public class NewsViewHolder extends RecyclerView.ViewHolder {

    CustomNestedScrollView scrollView;
    private View newsContainer;
    private View failView;
    TBLClassicUnit classicUnit;
    ProgressBar progressBar;
    TBLClassicPage classicPage;
    long lastRefreshTime = -1;

    public NewsViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        newsContainer = itemView.findViewById(R.id.news_container);

        // Layouts without a news container leave classicUnit null, which turns refreshIfStale and
        // loadIfNotLoaded into no-ops.
        if (newsContainer == null) {
            return;
        }

        scrollView = itemView.findViewById(R.id.taboola_scrollview);
        scrollView.setNestedChild(newsContainer);
        classicUnit = itemView.findViewById(R.id.taboola_view);
        progressBar = itemView.findViewById(R.id.progress_bar);
        failView = itemView.findViewById(R.id.loading_news_fail);

        // Any exception during setup is caught; if it comes before lastRefreshTime is set, the
        // value stays -1 and loadIfNotLoaded can retry the fetch.
        try {
            classicPage = Taboola.getClassicPage("public-web-url-which-reflects-the-current-content", "homepage");
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            classicPage.addUnitToPage(classicUnit, "Below Homepage Thumbnails App", "alternating-thumbnails-a", 2, new TBLClassicListener() {
                @Override
                public void onUpdateContentCompleted() {
                    super.onUpdateContentCompleted();
                }

                @Override
                public void onEvent(int i, String s) {
                    super.onEvent(i, s);
                }

                @Override
                public void onAdReceiveSuccess() {
                    super.onAdReceiveSuccess();
                    progressBar.setVisibility(View.GONE);
                    failView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    classicUnit.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdReceiveFail(String s) {
                    super.onAdReceiveFail(s);
                    // Resetting to -1 makes the next refreshIfStale or loadIfNotLoaded call fetch
                    // again.
                    lastRefreshTime = -1;
                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    failView.setVisibility(View.VISIBLE);
                    classicUnit.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onResize(int i) {
                    super.onResize(i);
                }

                @Override
                public boolean onItemClick(String s, String s1, String s2, boolean b, String s3) {
                    return super.onItemClick(s, s1, s2, b, s3);
                }

                @Override
                public void onTaboolaWidgetOnTop() {
                    super.onTaboolaWidgetOnTop();
                }
            });

            // The unit stays hidden behind the progress bar until onAdReceiveSuccess reveals it.
            classicUnit.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            failView.setVisibility(View.INVISIBLE);
            classicUnit.fetchContent();
            classicUnit.setHapticFeedbackEnabled(false);
            lastRefreshTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    public void refreshIfStale() {
        if (classicUnit != null) {
            // Every call returns the feed to its top, even when no refresh follows.
            classicUnit.scrollTo(0, 0);
            long now = System.currentTimeMillis();
            // Ten minutes in milliseconds, and a -1 timestamp always passes. Fetched at t, a call
            // at t+9 min only scrolls, while one at t+11 min refreshes.
            if (now - lastRefreshTime > 10 * 60 * 1000) {
                classicUnit.refresh();
                scrollView.setVisibility(View.VISIBLE);
                // After a failure the unit also refetches content and shows the progress bar
                // again.
                if (lastRefreshTime == -1) {
                    classicUnit.fetchContent();
                    progressBar.setVisibility(View.VISIBLE);
                }
                failView.setVisibility(View.INVISIBLE);
                lastRefreshTime = now;
            }
        }
    }

    public void loadIfNotLoaded() {
        // Only fetches when no load is recorded, so repeated calls after a successful start do
        // nothing.
        if (classicUnit != null && lastRefreshTime == -1) {
            classicUnit.fetchContent();
            scrollView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            failView.setVisibility(View.INVISIBLE);
            lastRefreshTime = System.currentTimeMillis();
        }
    }
}
