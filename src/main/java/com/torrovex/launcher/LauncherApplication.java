package com.torrovex.launcher;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.example.search.AllAppsProvider;
import com.example.search.model.AppInfo2;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.util.ActivityThreadHCallbackProxy;

import java.util.ArrayList;

/**
 * The launcher's process: sets up the settings store and the start-up workarounds, and gives the
 * search screen the apps it can start and those started lately.
 */
public class LauncherApplication extends Application implements AllAppsProvider {
    /** How many recently started apps are remembered. */
    private static final int RECENT_APPS = 16;
    public static LauncherApplication mInstance;
    public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static Context getContext() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        LauncherPrefs.init(this);
        ActivityThreadHCallbackProxy.tryHookActityThreadH();
    }

    /** The apps shown in the drawer, hidden ones left out. */
    @Override
    public ArrayList<AppInfo2> getAllApps() {
        LauncherModel model = LauncherAppState.getInstance(this).getModel();
        if (model.mBgAllAppsList.data.isEmpty()) {
            model.loadAllApps(this);
        }
        ArrayList<AppInfo> apps = new ArrayList<>(model.mBgAllAppsList.data);
        Launcher.hideAndPfolderAppIfNeeds(this, apps);
        ArrayList<AppInfo2> result = new ArrayList<>();
        for (AppInfo app : apps) {
            AppInfo2 info = new AppInfo2();
            info.title = app.title;
            info.componentName = app.componentName;
            info.intent = app.intent;
            info.icon = new BitmapDrawable(getResources(), app.iconBitmap);
            result.add(info);
        }
        return result;
    }

    /** The apps the launcher started, most recent first, that can still be started. */
    @Override
    public ArrayList<AppInfo2> getRecentApps() {
        ArrayList<AppInfo2> all = getAllApps();
        ArrayList<AppInfo2> recent = new ArrayList<>();
        for (String flat : LauncherPrefs.getStringCustomDefault(this, "recent_apps", "").split(";")) {
            ComponentName component = ComponentName.unflattenFromString(flat);
            for (AppInfo2 app : all) {
                if (app.componentName.equals(component)) {
                    recent.add(app);
                }
            }
        }
        return recent;
    }

    /** Notes that the app was started, for the search screen's recent apps. */
    static void addRecentApp(Context context, ComponentName component) {
        StringBuilder recent = new StringBuilder(component.flattenToString()).append(';');
        int count = 1;
        for (String flat : LauncherPrefs.getStringCustomDefault(context, "recent_apps", "").split(";")) {
            if (!flat.isEmpty() && !flat.equals(component.flattenToString()) && count++ < RECENT_APPS) {
                recent.append(flat).append(';');
            }
        }
        LauncherPrefs.putString(context, "recent_apps", recent.toString());
    }
}
