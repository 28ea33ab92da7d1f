/*
 * Stores per-wallpaper settings in one shared preferences file and asks the system to switch to
 * one of the app's live wallpaper services. Each save method writes a single string key with a
 * blocking commit. The two water ripple getters read their keys back, with an empty string as the
 * default. setWaterRippleWallpaper chains the steps: it stores two paths, tells an already running
 * wave service to reload through a package-local broadcast, then opens the picker. sortFiles is a
 * standalone helper that orders a file list.
 */
package com.welrovan.theme.store.livewallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welrovan.theme.store.livewallpaper.wave.WaveLiveWallpaperService;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WallpaperHelper {
    /**
     * Both paths are written before the broadcast and the picker, so whichever service instance
     * reads them sees the new values. commit() blocks until each write is done, and its boolean
     * result is not checked.
     */
    public static void setWaterRippleWallpaper(Context context, String backgroundPath, String maskPath) {
        String SHARED_PREFERENCES_NAME = "live_wallpaper_shared_preferences";
        // MODE_MULTI_PROCESS is the Android flag that makes a preferences file be re-read when
        // another process changes it. Every accessor here opens the same file name with the same
        // mode, so they all share one store.
        context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("water_ripple_wallpaper_background_path", backgroundPath)
                .commit();
        context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("water_ripple_wallpaper_mask_path", maskPath)
                .commit();
        // When the wave wallpaper is already active, the broadcast is limited to this app's
        // package and tells the running service to pick up the new paths. The picker is opened
        // afterwards in both cases.
        if (isLiveWallpaperRunning(context, WaveLiveWallpaperService.class.getName())) {
            Intent intent = new Intent("action_change_wave_wallpaper");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        setLiveWallpaper(context, WaveLiveWallpaperService.class);
    }

    /**
     * The key strings in these save methods are the only link to whoever reads the store, so a
     * renamed key silently stops the value from reaching its reader.
     */
    public static void saveBezierName(Context context, String name) {
        String SHARED_PREFERENCES_NAME = "live_wallpaper_shared_preferences";
        context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("bezier_clock_live_wallpaper_name", name)
                .commit();
    }

    public static void saveHypnoticBackground(Context context, String backgroundPath) {
        String SHARED_PREFERENCES_NAME = "live_wallpaper_shared_preferences";
        context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("hypnotic_clock_wallpaper_background_path", backgroundPath)
                .commit();
    }

    public static void saveParticleName(Context context, String name) {
        String SHARED_PREFERENCES_NAME = "live_wallpaper_shared_preferences";
        context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("particle_wallpaper_name", name)
                .commit();
    }

    public static void saveXperiaZ01Background(Context context, String backgroundPath) {
        String SHARED_PREFERENCES_NAME = "live_wallpaper_shared_preferences";
        context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("xpzria01_wallpaper_background_path", backgroundPath)
                .commit();
    }

    public static void saveXperiaZ02Background(Context context, String backgroundPath) {
        String SHARED_PREFERENCES_NAME = "live_wallpaper_shared_preferences";
        context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("xpzria02_wallpaper_background_path", backgroundPath)
                .commit();
    }

    public static void saveXperiaZ03Background(Context context, String backgroundPath) {
        String SHARED_PREFERENCES_NAME = "live_wallpaper_shared_preferences";
        context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("xpzria03_wallpaper_background_path", backgroundPath)
                .commit();
    }

    /**
     * Unlike the other save methods, this stores a folder path rather than an image path.
     */
    public static void saveSpaceResDir(Context context, String resDir) {
        String SHARED_PREFERENCES_NAME = "live_wallpaper_shared_preferences";
        context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("pace_wallpaper_res_dir_path", resDir)
                .commit();
    }

    public static void saveParticleBackground(Context context, String backgroundPath) {
        String SHARED_PREFERENCES_NAME = "live_wallpaper_shared_preferences";
        context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("particle_wallpaper_background_path", backgroundPath)
                .commit();
    }

    public static void saveBezierBackground(Context context, String backgroundPath) {
        String SHARED_PREFERENCES_NAME = "live_wallpaper_shared_preferences";
        context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("bezier_clock_wallpaper_background_path", backgroundPath)
                .commit();
    }

    /**
     * Returns the stored background path, or an empty string if setWaterRippleWallpaper has never
     * stored one.
     */
    public static String getWaterRippleBackground(Context context) {
        String SHARED_PREFERENCES_NAME = "live_wallpaper_shared_preferences";
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString("water_ripple_wallpaper_background_path", "");
    }

    public static String getWaterRippleMask(Context context) {
        String SHARED_PREFERENCES_NAME = "live_wallpaper_shared_preferences";
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString("water_ripple_wallpaper_mask_path", "");
    }

    /**
     * True only when a live wallpaper is active, it belongs to this app's package, and its service
     * class name equals serviceName, which callers pass as Class.getName(). A static wallpaper has
     * null info, so the result is false.
     */
    public static boolean isLiveWallpaperRunning(Context context, String serviceName) {
        boolean result = false;
        WallpaperManager wpm = WallpaperManager.getInstance(context);
        // Any exception from the query leaves result false, so a failure looks the same as "not
        // running".
        try {
            WallpaperInfo wpi = wpm.getWallpaperInfo();
            if (wpi != null) {
                String pkg = wpi.getPackageName();
                String cls = wpi.getServiceName();
                if (pkg.equals(context.getPackageName()) && cls.equals(serviceName)) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Tries three intents in turn, each flagged as a new task so a non-activity context can start
     * them. First the direct change request naming serviceClass, then the generic live wallpaper
     * chooser, then a third action. It moves on only on ActivityNotFoundException; if all three
     * fail it just logs.
     */
    public static void setLiveWallpaper(Context context, Class serviceClass) {
        try {
            Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            intent.putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(context, serviceClass));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Sorts in place: directories come before files, and otherwise entries are ordered by
     * case-sensitive String.compareTo on the name. For example, directory z with files b.txt and
     * A.txt gives z, A.txt, b.txt.
     */
    public static void sortFiles(List<File> filesList) {
        Collections.sort(filesList, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                File firstFile = (File) first;
                File secondFile = (File) second;
                // Paths that are neither a directory nor a file, such as missing ones, fall
                // through to the name comparison.
                return firstFile.isDirectory() && secondFile.isFile() ? -1 : (firstFile.isFile() && secondFile.isDirectory() ? 1 : firstFile.getName().compareTo(secondFile.getName()));
            }
        });
    }
}
