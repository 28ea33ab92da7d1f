package com.welrovan.sidebar;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.welrovan.sidebar.utils.SystemBarUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * Sizes for the sidebar and the guides drawn over the launcher, the eye-protection settings (in
 * the "sidebar_pref" store) and the memory figures of the cleanup card.
 */
public class SidebarUtils {
    private static MMKV prefs() {
        return MMKV.mmkvWithID("sidebar_pref");
    }

    public static int dpToPx(Context context, float dp) {
        return SystemBarUtils.dpToPx(dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isEyeProtectionEnabled(Context context) {
        return prefs().getBoolean("eye_protection_enabled", false);
    }

    public static void setEyeProtectionEnabled(Context context, boolean enabled) {
        prefs().putBoolean("eye_protection_enabled", enabled).commit();
    }

    /** Whether the overlay follows its daily start and end times. */
    public static boolean isProtectionTimingEnabled(Context context) {
        return prefs().getBoolean("eye_protection_timing", false);
    }

    public static void setProtectionTimingEnabled(Context context, boolean enabled) {
        prefs().putBoolean("eye_protection_timing", enabled).commit();
    }

    /** "HH:mm". */
    public static String getProtectionStartTime(Context context) {
        return prefs().getString("eye_protection_start", "22:00");
    }

    public static String getProtectionEndTime(Context context) {
        return prefs().getString("eye_protection_end", "07:00");
    }

    public static void setProtectionTime(Context context, boolean start, String time) {
        prefs().putString(start ? "eye_protection_start" : "eye_protection_end", time).commit();
    }

    /** How much the overlay dims the screen behind it, 0 to 1. */
    public static float getEyeProtectionBrightness(Context context) {
        return prefs().getFloat("eye_protection_brightness", 0.1f);
    }

    public static void setEyeProtectionBrightness(Context context, float dimAmount) {
        prefs().putFloat("eye_protection_brightness", dimAmount).commit();
    }

    /** The overlay's strength, 0 to 255. */
    public static int getEyeProtectionColor(Context context) {
        return prefs().getInt("eye_protection_color", 100);
    }

    public static void setEyeProtectionColor(Context context, int value) {
        prefs().putInt("eye_protection_color", value).commit();
    }

    /** MemTotal of /proc/meminfo in bytes, 0 when it cannot be read. */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    /** e.g. "1.50 GB", "512 MB". */
    public static String formatSize(long bytes) {
        if (bytes >= 1L << 30) {
            return String.format(Locale.US, "%.2f GB", bytes / (float) (1L << 30));
        }
        return String.format(Locale.US, "%d MB", bytes >> 20);
    }
}
