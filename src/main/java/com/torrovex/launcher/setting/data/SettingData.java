package com.torrovex.launcher.setting.data;

import android.content.Context;

import com.torrovex.launcher.setting.LauncherPrefs;

/**
 * The launcher settings as the launcher reads them, over LauncherPrefs.
 */
public class SettingData {
    /** Whether the dock shows its icons' labels. */
    public static boolean getShowDockAppLabel(Context context) {
        return LauncherPrefs.getBooleanCustomDefault(context, "pref_dock_show_label", false);
    }

    /** Whether the dock leaves out the all-apps button. */
    public static boolean isNoAllAppButton(Context context) {
        return !LauncherPrefs.getBooleanCustomDefault(context, "pref_add_allapp", true);
    }

    /** The drawer's background style, "Light" (the default) or "Dark". */
    public static String getDrawerBgColorStyle(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_drawer_bg_color_style", "Light");
    }
}
