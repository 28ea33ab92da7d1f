package com.liblauncher.compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The launchable activities (MAIN / LAUNCHER) of the installed apps.
 */
public class LauncherAppsCompat {
    private final PackageManager mPm;

    private LauncherAppsCompat(Context context) {
        mPm = context.getPackageManager();
    }

    public static LauncherAppsCompat getInstance(Context context) {
        return new LauncherAppsCompat(context.getApplicationContext());
    }

    /** All launchable activities, or those of one package when packageName is not null. */
    public List<LauncherActivityInfoCompat> getActivityList(String packageName, UserHandleCompat user) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        List<LauncherActivityInfoCompat> list = new ArrayList<>();
        for (ResolveInfo info : mPm.queryIntentActivities(intent, 0)) {
            list.add(new LauncherActivityInfoCompat(info, mPm, user));
        }
        return list;
    }
}
