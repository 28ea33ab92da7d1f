package com.torrovex.launcher.util;

import android.content.Context;

import app.launcher.prefs.PrefsManager;

/** Settings of the device's screen as the launcher keeps them. */
public class OsUtil {
    /** The drawable of the applied screen-corner style, or 0 when none is applied. */
    public static int getCornerStyle(Context context) {
        String name = PrefsManager.getInstance(context).getStringFrom(PrefsManager.getPrefsName(context), 0, "corner_style", null);
        return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** Applies the style whose corner is the drawable resId (by name, so it outlives a rebuild). */
    public static void setCornerStyle(Context context, int resId) {
        PrefsManager.getInstance(context).saveString(PrefsManager.getPrefsName(context), "corner_style",
                context.getResources().getResourceEntryName(resId));
    }
}
