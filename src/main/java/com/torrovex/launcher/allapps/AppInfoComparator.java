package com.torrovex.launcher.allapps;

import android.content.Context;

import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.LauncherModel;
import com.torrovex.launcher.setting.LauncherPrefs;

import java.util.Comparator;
import java.util.HashMap;

/**
 * The drawer's order: the apps arranged in edit mode keep the order saved under
 * "AppPackageName0", "AppPackageName1" ... and come first; the others follow by name.
 */
public class AppInfoComparator {
    private final HashMap<String, Integer> mSavedOrder = new HashMap<>();

    public AppInfoComparator(Context context) {
        for (int i = 0; ; i++) {
            String pkg = LauncherPrefs.getStringCustomDefault(context, "AppPackageName" + i, null);
            if (pkg == null) {
                break;
            }
            if (!mSavedOrder.containsKey(pkg)) {
                mSavedOrder.put(pkg, i);
            }
        }
    }

    public Comparator<AppInfo> getAppNameComparator() {
        Comparator<AppInfo> byName = LauncherModel.getAppNameComparator();
        return (a, b) -> {
            Integer posA = a.componentName == null ? null : mSavedOrder.get(a.componentName.getPackageName());
            Integer posB = b.componentName == null ? null : mSavedOrder.get(b.componentName.getPackageName());
            if (posA != null && posB != null && !posA.equals(posB)) {
                return posA - posB;
            } else if (posA != null && posB == null) {
                return -1;
            } else if (posA == null && posB != null) {
                return 1;
            }
            return byName.compare(a, b);
        };
    }
}
