package com.battery.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.battery.battery.BatteryPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.cleaner.model.AppInfo2;

/**
 * The apps the battery tools work on, and the time stamps they keep ("yyyy-MM-dd HH:mm:ss",
 * as the boost screen writes its "clean_time").
 */
public class AppUtils {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The running apps other than this one and the system's own. */
    public static List<AppInfo2> listRunningApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> packages = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (!packages.contains(pkg)) {
                            packages.add(pkg);
                        }
                    }
                }
            }
        }
        return toApps(context, packages);
    }

    /** The apps used in the last day, from the usage statistics (empty without their access). */
    public static List<AppInfo2> listUsageApps(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        List<String> packages = new ArrayList<>();
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usm == null ? null : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 24 * 3600 * 1000L, now);
        if (stats != null) {
            for (UsageStats stat : stats) {
                if (!packages.contains(stat.getPackageName())) {
                    packages.add(stat.getPackageName());
                }
            }
        }
        return toApps(context, packages);
    }

    private static List<AppInfo2> toApps(Context context, List<String> packages) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo2> apps = new ArrayList<>();
        for (String pkg : packages) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                if (pkg.equals(context.getPackageName()) || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                AppInfo2 app = new AppInfo2();
                app.packageName = pkg;
                app.name = info.loadLabel(pm).toString();
                app.icon = info.loadIcon(pm);
                apps.add(app);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return apps;
    }

    /** Whether more than hours have passed since the time stored under key (or none is stored). */
    public static boolean isTimeElapsed(Context context, String key, int hours) {
        try {
            Date last = new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(BatteryPrefs.getMmkv().getString(key, ""));
            return System.currentTimeMillis() - last.getTime() > hours * 3600 * 1000L;
        } catch (Exception e) {
            return true;
        }
    }

    /** Stores now under key. */
    public static void resetTime(Context context, String key) {
        BatteryPrefs.getMmkv().putString(key, new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date())).commit();
    }
}
