/*
 * A tab page that lists the latest themes in a grid. Its onCreate is called by the hosting tab
 * activity. It finds the grid, starts loading, then gives the `themes` list to a ThemeGridAdapter.
 * initThemeData empties that same list and runs a ThemeLatestLoader through TaskExecutor, with a
 * ThemeLoadErrorCallback, both given this view. The sort mode is stored through PrefsManager.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.model.ThemeItem;
import com.welrovan.theme.store.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import app.launcher.prefs.PrefsManager;
import app.system.NetworkUtils;
import app.system.TaskExecutor;
import app.theme.icon.PermissionUtils;

public class ThemeLatestView extends TabView {
    /**
     * The adapter holds this instance, so it is cleared and refilled in place, never replaced.
     */
    List<ThemeItem> themes;

    final Activity activity;
    ThemeGridAdapter adapter;

    int sortMode = 0;

    private GridView gridView;

    public ThemeLatestView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ThemeLatestView(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        // The context must be an Activity; any other context makes this cast throw.
        activity = (Activity) context;
        // attachToRoot is true, so the layout's views become children of this view.
        LayoutInflater.from(activity).inflate(R.layout.theme_latest_view, this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        gridView = (GridView) findViewById(R.id.grid_view);
        // Runs before the adapter is built, so `themes` already exists when handed over.
        initThemeData();
        adapter = new ThemeGridAdapter(activity, themes);
        adapter.setScrolling(true);
        gridView.setNumColumns(activity.getResources().getInteger(R.integer.theme_grid_columns_online));
        gridView.setAdapter(adapter);
    }

    @Override
    public void update() {
        // The toast appears only when the list is empty and there is no network. The reload below
        // is attempted in every case.
        if (PermissionUtils.isEmpty(themes)) {
            if (!NetworkUtils.isNetworkAvailable()) {
                FileUtils.makeToastText(activity, "Network is not available, please check", Toast.LENGTH_SHORT).show();
            }
        }
        initThemeData();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (themes != null)
            themes.clear();
        if (adapter != null)
            adapter.release();
    }

    public void initThemeData() {
        if (themes == null) {
            themes = new ArrayList<>();
        } else {
            themes.clear();
        }
        // The list is emptied here at once; the loader and its error callback run through
        // TaskExecutor.
        TaskExecutor.runThenCallback(new ThemeLatestLoader(this), new ThemeLoadErrorCallback(this));
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
    }

    static void postInitialLoad(final ThemeLatestView latestView) {
        // View.post queues the task on this view's UI thread.
        latestView.post(new ThemeLatestRefreshTask(latestView));
    }

    /**
     * The sort mode of the latest themes ("theme_latest_sort" in "store_pref_file", 0 when none
     * is stored), read and written through PrefsManager.
     */
    public static int getSortMode(Context context) {
        return PrefsManager.getInstance(context).getInt("store_pref_file", "theme_latest_sort", 0);
    }

    /**
     * Writes under the same file and key that getSortMode reads.
     */
    public static void saveSortMode(Context context, int mode) {
        PrefsManager prefs = PrefsManager.getInstance(context);
        prefs.putInt("store_pref_file", "theme_latest_sort", mode);
        prefs.commitAll();
    }
}
