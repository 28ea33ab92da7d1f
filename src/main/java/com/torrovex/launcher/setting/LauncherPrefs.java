/*
 * Moves the app's settings from SharedPreferences XML files into MMKV stores once, then offers
 * static get and put helpers over the default MMKV store. init must run before any get or put
 * helper, because each of them calls MMKV.defaultMMKV(), which needs MMKV to be initialized. Each
 * migration is guarded by a marker key in its target store ("migrate_flag", or "migrate_2_flag"
 * for the second pass over the default file), so a block runs only while that marker is absent.
 * The String, int and boolean put helpers also post a PreferenceChangeMessage on the default
 * EventBus, so subscribers learn of the change.
 */
package com.torrovex.launcher.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.loader.lib.NativeLibLoader;

import com.welrovan.auto.wallpaper.sources.ChooseSourceFragment;
import com.alrodex.preferences.PreferenceChangeMessage;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class LauncherPrefs {

    /**
     * Initializes MMKV and then runs the pending migrations in the order written; the wallpaper
     * block depends on the default store having been imported before it. Each marker is written
     * only after its import, so if the process stops before the marker is written, the block runs
     * again on the next call and imports the same file again.
     */
    public static void init(Context context) {

        // Any Throwable from the plain initialization, errors as well as exceptions, leads to a
        // retry with an explicit root directory under the app's files dir and a loader that goes
        // through NativeLibLoader, logging at info level.
        try {
            MMKV.initialize(context);
        } catch (Throwable t) {
            MMKV.initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv", new MMKV
                    .LibLoader() {
                @Override
                public void loadLibrary(String libName) {
                    NativeLibLoader.loadLibrary(context, libName);
                }
            }, MMKVLogLevel.LevelInfo);
        }

        // Default store that backs every get and put helper below and holds the markers for both
        // passes over the default SharedPreferences.
        MMKV mainPref = MMKV.defaultMMKV();
        // First pass: every key of the default SharedPreferences is copied into the default MMKV
        // store, then the listed keys are dropped from the XML side. The import comes before the
        // removal, so the removed values still exist in MMKV.
        if (!mainPref.contains("migrate_flag")) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            mainPref.importFromSharedPreferences(pref);
            // apply() writes the removals asynchronously; the marker below is set without waiting
            // for that write to finish.
            pref.edit().remove("ui_drawer_icon_scale")
                    .remove("ui_drawer_text_size")
                    .remove("ui_desktop_icon_scale")
                    .remove("ui_desktop_text_size")
                    .remove("ui_drawer_color")
                    .remove("key_primary_version")
                    .remove("key_update_version_install_time")
                    .remove("pref_badge_color")
                    .remove("pref_badge_size")
                    .remove("pref_eye_protection_color")
                    .remove("pref_drawer_icon_label_color")
                    .remove("pref_drawer_bg_color")
                    .remove("pref_drawer_grid_cloumn_size")
                    .remove("ui_dock_background_enable")
                    .remove("ui_dock_background_shape")
                    .remove("ui_dock_background_color")
                    .remove("ui_dock_background_alpha")
                    .remove("ui_desktop_search_bar_background")
                    .remove("ui_desktop_search_bar_logo")
                    .remove("key_already_rate")
                    .remove("pref_more_missed_call_count")
                    .remove("pref_more_missed_call_count_default")
                    .remove("pref_more_unread_sms_count")
                    .remove("pref_more_unread_sms_count_default")
                    .remove("pref_more_unread_gmail_count")
                    .remove("pref_first_request_permission")
                    .remove("pref_first_enable_permission")
                    .remove("pref_first_to_set_default")
                    .remove("pref_first_to_set_popular")
                    .remove("pref_desktop_transparent_notification_bar")
                    .remove("pref_desktop_dark_icons")
                    .remove("pref_app_lock_time_turns_off_is_need_lock")
                    .remove("pref_hide_apps_isshowing")
                    .remove("pref_hide_apps_system_wide")
                    .remove("pref_hide_apps_launcher_is_restart")
                    .remove("pref_eye_protection")
                    .remove("pref_protection_timing")
                    .remove("pref_show_allapp")
                    .remove("pref_add_allapp")
                    .remove("pref_dock_show_label")
                    .remove("pref_set_default_launcher")
                    .remove("pref_first_run_welcome")
                    .remove("pref_first_run_show_click_o_setting_cling")
                    .remove("pref_first_run_show_hold_background_cling")
                    .remove("pref_first_run_guide")
                    .remove("pref_is_quick_setting_showing")
                    .remove("pref_first_use_app_lock")
                    .remove("pref_first_run_show_click_tool_box_cling")
                    .remove("pref_first_run_show_long_click_icon_cling")
                    .remove("pref_desktop_hide_notification_bar")
                    .remove("ui_desktop_text_visible")
                    .remove("ui_drawer_text_visible")
                    .remove("ui_desktop_text_single_lines")
                    .remove("ui_drawer_text_single_lines")
                    .remove("ui_desktop_text_shadow")
                    .remove("ui_drawer_text_shadow")
                    .remove("ui_desktop_lock_desktop")
                    .remove("ui_desktop_persistent_search_bar")
                    .remove("ui_dock_navigation_bar_bg_enable")
                    .remove("ui_dock_background_enable")
                    .remove("pref_hotseat_search")
                    .remove("ui_dock_background_enable")
                    .remove("ui_drawer_style")
                    .remove("pref_more_missed_call_count_dock_default")
                    .remove("pref_more_unread_sms_count_dock_default")
                    .remove("pref_show_badge_app")
                    .remove("colorpickeropt.recent_colors")
                    .remove("pref_guesture_two_fingers_up")
                    .remove("ui_desktop_grid_layout")
                    .remove("pref_hide_apps")
                    .remove("pref_common_enable_private_folder_apps")
                    .remove("pref_common_change_unlock_pattern")
                    .remove("pref_app_lock_time")
                    .remove("pref_app_lock_selected_apps")
                    .remove("pref_app_lock_unlock_pattern")
                    .remove("pref_gesture_swipe_down")
                    .remove("pref_gesture_swipe_down_string")
                    .remove("pref_gesture_swipe_up")
                    .remove("pref_gesture_swipe_up_string")
                    .remove("pref_gesture_pinch_in")
                    .remove("pref_gesture_pinch_in_string")
                    .remove("pref_gesture_pinch_out")
                    .remove("pref_gesture_pinch_out_string")
                    .remove("pref_gesture_desktop_double_tap")
                    .remove("pref_gesture_desktop_double_tap_string")
                    .remove("pref_gesture_two_fingers_up")
                    .remove("pref_gesture_two_fingers_down")
                    .remove("pref_gesture_two_fingers_rotate_ccw")
                    .remove("pref_gesture_two_fingers_rotate_cw")
                    .remove("pref_gesture_two_fingers_up_string")
                    .remove("pref_gesture_two_fingers_down_string")
                    .remove("pref_gesture_two_fingers_rotate_ccw_string")
                    .remove("pref_gesture_two_fingers_rotate_cw_string")
                    .remove("pref_gesture_swipe_down_shortcut_intent")
                    .remove("pref_gesture_swipe_down_string_shortcut_intent")
                    .remove("pref_gesture_swipe_up_shortcut_intent")
                    .remove("pref_gesture_swipe_up_string_shortcut_intent")
                    .remove("pref_gesture_pinch_in_shortcut_intent")
                    .remove("pref_gesture_pinch_in_string_shortcut_intent")
                    .remove("pref_gesture_pinch_out_shortcut_intent")
                    .remove("pref_gesture_pinch_out_string_shortcut_intent")
                    .remove("pref_gesture_desktop_double_tap_shortcut_intent")
                    .remove("pref_gesture_desktop_double_tap_string_shortcut_intent")
                    .remove("pref_gesture_two_fingers_up_shortcut_intent")
                    .remove("pref_gesture_two_fingers_down_shortcut_intent")
                    .remove("pref_gesture_two_fingers_rotate_ccw_shortcut_intent")
                    .remove("pref_gesture_two_fingers_rotate_cw_shortcut_intent")
                    .remove("pref_gesture_two_fingers_up_string_shortcut_intent")
                    .remove("pref_gesture_two_fingers_down_string_shortcut_intent")
                    .remove("pref_gesture_two_fingers_rotate_ccw_string_shortcut_intent")
                    .remove("pref_gesture_two_fingers_rotate_cw_string_shortcut_intent")
                    .remove("pref_gesture_swipe_down_string")
                    .remove("pref_gesture_swipe_up_string")
                    .remove("pref_gesture_pinch_in_string")
                    .remove("pref_gesture_pinch_out_string")
                    .remove("pref_gesture_desktop_double_tap_string")
                    .remove("pref_gesture_two_fingers_up_string")
                    .remove("pref_gesture_two_fingers_down_string")
                    .remove("pref_gesture_two_fingers_rotate_ccw_string")
                    .remove("pref_gesture_two_fingers_rotate_cw_string")
                    .remove("pref_protection_start_time")
                    .remove("pref_protection_end_time")
                    .remove("pref_drawer_bg_color_style")
                    .remove("pref_common_select_application")
                    .remove("pref_common_set_hidden_apps_for_guest_mode")
                    .remove("pref_override_icon_shape")
                    .apply();
            mainPref.putBoolean("migrate_flag", true);
        }

        // Second pass over the default SharedPreferences with its own marker, so an install that
        // already has the first marker still gets this step.
        if (!mainPref.contains("migrate_2_flag")) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // clear() empties the whole default file, so every key goes, not only the listed
            // battery keys; values copied in the first pass stay in the default MMKV store.
            pref.edit().remove("battery_time")
                    .remove("battery_level")
                    .remove("battery_temperature")
                    .remove("battery_lifetime")
                    .remove("battery_max_lifetime")
                    .remove("battery_min_lifetime")
                    .remove("min_level_max_time")
                    .remove("min_level_min_time")
                    .remove("clean_app_size")
                    .remove("clean_time")
                    .remove("add_clean_lifetime")
                    .remove("advanced_time")
                    .remove("add_advanced_time")
                    .remove("cool_mode")
                    .remove("battery_cool_time")
                    .clear().apply();
            mainPref.putBoolean("migrate_2_flag", true);
        }

        // Each named store below follows one pattern: open the MMKV store with the same ID as the
        // XML file, import while the marker is missing, write the marker, then delete the XML
        // file.
        MMKV weatherPref = MMKV.mmkvWithID("widget_weather_preference");
        if (!weatherPref.contains("migrate_flag")) {
            SharedPreferences pref = context.getSharedPreferences("widget_weather_preference", Context.MODE_PRIVATE);
            weatherPref.importFromSharedPreferences(pref);
            weatherPref.putBoolean("migrate_flag", true);
            // Here the XML store is also emptied with a synchronous commit() before its file is
            // deleted; among the named stores only this one and the lock-screen store are cleared
            // this way.
            pref.edit().clear().commit();
            deletePreferenceFile(context, "widget_weather_preference");
        }

        // Same steps as the weather store, including the synchronous clear before the file is
        // deleted.
        MMKV lockScreenPref = MMKV.mmkvWithID("com.welrovan.oreo.lockScreen");
        if (!lockScreenPref.contains("migrate_flag")) {
            SharedPreferences pref = context.getSharedPreferences("com.welrovan.oreo.lockScreen", Context.MODE_PRIVATE);
            lockScreenPref.importFromSharedPreferences(pref);
            lockScreenPref.putBoolean("migrate_flag", true);
            pref.edit().clear().commit();
            deletePreferenceFile(context, "com.welrovan.oreo.lockScreen");
        }

        // Imported and marked, then the file is deleted without clearing the XML store first.
        MMKV batteryPref = MMKV.mmkvWithID("battery_pref");
        if (!batteryPref.contains("migrate_flag")) {
            SharedPreferences pref = context.getSharedPreferences("battery_pref", Context.MODE_PRIVATE);
            batteryPref.importFromSharedPreferences(pref);
            batteryPref.putBoolean("migrate_flag", true);
            deletePreferenceFile(context, "battery_pref");
        }

        MMKV wallpaperPref = MMKV.mmkvWithID("wallpaper_preferences");
        if (!wallpaperPref.contains("migrate_flag")) {
            SharedPreferences pref = context.getSharedPreferences("wallpaper_preferences", Context.MODE_PRIVATE);
            // Besides the file's own keys, three wallpaper keys are copied from the default
            // store, with the defaults shown used when a key is absent, and then removed from
            // the default SharedPreferences. They are read from the default MMKV, which got them
            // at the first import, since the default SharedPreferences may be cleared by now.
            wallpaperPref.importFromSharedPreferences(pref);

            SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
            wallpaperPref.putBoolean("seen_tutorial", mainPref.getBoolean("seen_tutorial", false));
            wallpaperPref.putBoolean("pref_change_wallpaper_every", mainPref.getBoolean("pref_change_wallpaper_every", false));
            wallpaperPref.putString("pref_change_wallpaper_form", mainPref.getString("pref_change_wallpaper_form", "Form online wallpaper"));

            String sourceKey = ChooseSourceFragment.SOURCE_KEY;
            // "check_is_apply_lockscreen" is removed from the default file as well, although it is
            // not copied into the wallpaper store.
            defaultPref.edit().remove("check_is_apply_lockscreen")
                    .remove("seen_tutorial")
                    .remove("pref_change_wallpaper_every")
                    .remove("pref_change_wallpaper_form").apply();

            // The file is deleted before the marker is written. If the process stops between the
            // two, the next run finds no XML file, so the import adds nothing and only the three
            // keys are copied again from the default store.
            deletePreferenceFile(context, "wallpaper_preferences");
            wallpaperPref.putBoolean("migrate_flag", true);
        }

        // Gallery source settings move to their own store with the usual import, mark and delete
        // steps.
        MMKV galleryPref = MMKV.mmkvWithID("muzeiartsource_GalleryArtSource");
        if (!galleryPref.contains("migrate_flag")) {
            SharedPreferences pref = context.getSharedPreferences("muzeiartsource_GalleryArtSource", Context.MODE_PRIVATE);
            galleryPref.importFromSharedPreferences(pref);
            galleryPref.putBoolean("migrate_flag", true);
            deletePreferenceFile(context, "muzeiartsource_GalleryArtSource");
        }

        // Featured-art settings follow the same import, mark and delete steps.
        MMKV featuredPref = MMKV.mmkvWithID("muzeiartsource_FeaturedArt");
        if (!featuredPref.contains("migrate_flag")) {
            SharedPreferences pref = context.getSharedPreferences("muzeiartsource_FeaturedArt", Context.MODE_PRIVATE);
            featuredPref.importFromSharedPreferences(pref);
            featuredPref.putBoolean("migrate_flag", true);
            deletePreferenceFile(context, "muzeiartsource_FeaturedArt");
        }

        // The "cache" XML file moves to an MMKV store with the same ID.
        MMKV cachePref = MMKV.mmkvWithID("cache");
        if (!cachePref.contains("migrate_flag")) {
            SharedPreferences pref = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
            cachePref.importFromSharedPreferences(pref);
            cachePref.putBoolean("migrate_flag", true);
            deletePreferenceFile(context, "cache");
        }

        MMKV storePref = MMKV.mmkvWithID("store_pref_file");
        if (!storePref.contains("migrate_flag")) {
            SharedPreferences pref = context.getSharedPreferences("store_pref_file", Context.MODE_PRIVATE);
            storePref.importFromSharedPreferences(pref);
            storePref.putBoolean("migrate_flag", true);
            deletePreferenceFile(context, "store_pref_file");
        }

        // The "sidebar_pref" store is filled from its own file and two others,
        // "cleanup_widget_pref" and "LoadNews"; a key present in several ends with the value of
        // the file imported last.
        MMKV sideBarPref = MMKV.mmkvWithID("sidebar_pref");
        if (!sideBarPref.contains("migrate_flag")) {
            // Its own file is imported first, so on a shared key the "cleanup_widget_pref" and
            // then the "LoadNews" values replace it.
            sideBarPref.importFromSharedPreferences(context.getSharedPreferences("sidebar_pref", Context.MODE_PRIVATE));
            SharedPreferences pref = context.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE);
            sideBarPref.importFromSharedPreferences(pref);
            pref = context.getSharedPreferences("LoadNews", Context.MODE_PRIVATE);
            sideBarPref.importFromSharedPreferences(pref);
            sideBarPref.putBoolean("migrate_flag", true);
            // All three XML files are deleted once imported.
            deletePreferenceFile(context, "sidebar_pref");
            deletePreferenceFile(context, "LoadNews");
            deletePreferenceFile(context, "cleanup_widget_pref");
        }

        // Folder preview icon settings move with the usual steps.
        MMKV folderPref = MMKV.mmkvWithID("pref_folder_preview_icon");
        if (!folderPref.contains("migrate_flag")) {
            SharedPreferences pref = context.getSharedPreferences("pref_folder_preview_icon", Context.MODE_PRIVATE);
            folderPref.importFromSharedPreferences(pref);
            folderPref.putBoolean("migrate_flag", true);
            deletePreferenceFile(context, "pref_folder_preview_icon");
        }

        MMKV launcherPref = MMKV.mmkvWithID("launcher_extra_pre_name");
        if (!launcherPref.contains("migrate_flag")) {
            SharedPreferences pref = context.getSharedPreferences("launcher_extra_pre_name", Context.MODE_PRIVATE);
            launcherPref.importFromSharedPreferences(pref);
            launcherPref.putBoolean("migrate_flag", true);
            deletePreferenceFile(context, "launcher_extra_pre_name");
        }

        // Last migration in the sequence; a store added after it needs the same steps and its own
        // marker.
        MMKV orderPref = MMKV.mmkvWithID("switch_order");
        if (!orderPref.contains("migrate_flag")) {
            SharedPreferences pref = context.getSharedPreferences("switch_order", Context.MODE_PRIVATE);
            orderPref.importFromSharedPreferences(pref);
            orderPref.putBoolean("migrate_flag", true);
            deletePreferenceFile(context, "switch_order");
        }
    }

    /**
     * The value is written before the message is posted, so a subscriber that reads the store when
     * it receives the message sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        MMKV.defaultMMKV().putString(key, value);
        EventBus.getDefault().post(new PreferenceChangeMessage(key, value));
    }

    /**
     * Returns defValue when the key is absent from the default store; the other getters below
     * behave the same way for their types.
     */
    public static String getStringCustomDefault(Context context, String key, String defValue) {
        return MMKV.defaultMMKV().getString(key, defValue);
    }

    public static int getIntCustomDefault(Context context, String key, int defValue) {
        return MMKV.defaultMMKV().getInt(key, defValue);
    }

    public static long getLongCustomDefault(Context context, String key, long defValue) {
        return MMKV.defaultMMKV().getLong(key, defValue);
    }

    public static boolean getBooleanCustomDefault(Context context, String key, boolean defValue) {
        return MMKV.defaultMMKV().getBoolean(key, defValue);
    }

    /**
     * Writes, then posts the change message, in the same order as putString.
     */
    public static void putInt(Context context, String key, int value) {
        MMKV.defaultMMKV().putInt(key, value);
        EventBus.getDefault().post(new PreferenceChangeMessage(key, value));
    }

    public static void putBoolean(Context context, String key, boolean value) {
        MMKV.defaultMMKV().putBoolean(key, value);
        EventBus.getDefault().post(new PreferenceChangeMessage(key, value));
    }

    /**
     * Writes only; unlike the String, int and boolean put helpers, no change message is posted.
     */
    public static void putLong(Context context, String key, long value) {
        MMKV.defaultMMKV().putLong(key, value);
    }

    /**
     * Builds the path from a fixed data directory plus the store name and ".xml"; for example
     * "cache" gives ".../shared_prefs/cache.xml". The boolean from delete() is ignored and any
     * exception is swallowed, so a missing file or a failed delete is not reported.
     */
    public static void deletePreferenceFile(Context context, String file) {
        String filePath = "/data/data/com.welrovan.oreo/shared_prefs/" + file + ".xml";
        try {
            File prefFile = new File(filePath);
            prefFile.delete();
        } catch (Exception e) {
        }
    }
}
