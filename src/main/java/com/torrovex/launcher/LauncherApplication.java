package com.torrovex.launcher;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.util.ActivityThreadHCallbackProxy;

/**
 * The launcher's process: sets up the settings store and the start-up workarounds.
 */
public class LauncherApplication extends Application {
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
}
