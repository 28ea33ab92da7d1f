/*
 * Takes a raw top-sites string from a callback, caches it to a file, then refreshes the activity's
 * hot-sites section on the UI thread from that file.
 */
package com.example.search;

import android.text.TextUtils;
import android.view.View;

import com.example.search.utils.SearchUtils;

import app.system.ResultCallback;

class TopSitesUpdater implements ResultCallback {
    final SearchActivity activity;

    @Override
    public void back(String rawSites, int version) {
        // Null or empty results skip the write, so the file cached earlier, if any, is what the UI
        // step reads.
        if (rawSites != null && !rawSites.equals("")) {
            SearchUtils.writeToFile(activity, rawSites, "TopSites.txt");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads back from the file, not the argument; an empty read hides the whole
                // container instead of showing the list.
                String rawSites = SearchUtils.readSearchFile(TopSitesUpdater.this.activity, "TopSites.txt");
                if (!TextUtils.isEmpty(rawSites)) {
                    activity.hotSitesBinding.container.setVisibility(View.VISIBLE);
                    activity.sites = com.example.search.SearchUtils.parseSites(rawSites);
                    activity.siteAdapter.setSites(activity.sites);
                    activity.siteAdapter.notifyDataSetChanged();
                } else {
                    activity.hotSitesBinding.container.setVisibility(View.GONE);
                }
            }
        });
    }

    TopSitesUpdater(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }
}
