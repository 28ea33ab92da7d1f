package com.welrovan.select.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;

/**
 * The app picker for any number of apps out of all of them, hidden ones included.
 */
public class SelectAppsActivity extends ChoseAppsActivity {
    public static void startForResult(Activity activity, String title, ArrayList<ComponentName> selected,
            String hideApps, int requestCode, boolean single) {
        activity.startActivityForResult(new Intent(activity, SelectAppsActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putParcelableArrayListExtra(EXTRA_SELECTED, selected)
                .putExtra(EXTRA_HIDE_APPS, hideApps)
                .putExtra(EXTRA_MAX_COUNT, single ? 1 : 0), requestCode);
    }
}
