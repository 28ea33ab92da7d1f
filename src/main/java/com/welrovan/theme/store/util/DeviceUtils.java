package com.welrovan.theme.store.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.system.DrawableUtils;
import app.system.NetworkUtils;

import java.io.File;

/**
 * Device and package helpers of the theme store.
 */
public class DeviceUtils {
    public static final boolean hasMarshmallowApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean hasLollipopApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /** Whether this app is one of the launcher-named flavours of the app. */
    public static boolean isLauncherPackage(Context context) {
        return context.getPackageName().contains("launcher");
    }

    /** The PNG named name in an unpacked theme's folder, or null when it is not there. */
    public static Drawable loadIconDrawable(String name, String themeFileName) {
        File file = new File(FileUtils.rootDir + themeFileName + File.separator + name + ".png");
        return file.exists() ? new BitmapDrawable(null, BitmapFactory.decodeFile(file.getPath())) : null;
    }

    public static int dpToPx(Context context, float dp) {
        return DrawableUtils.dpToPx(dp, context.getResources().getDisplayMetrics());
    }

    /** Whether the display is taller than the window's real area, the difference being a nav bar. */
    public static boolean hasSoftNavigationBar(WindowManager windowManager) {
        Point size = new Point();
        Point realSize = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        windowManager.getDefaultDisplay().getRealSize(realSize);
        return realSize.y > size.y || realSize.x > size.x;
    }

    /** Whether the screen is longer than 16:9. */
    public static boolean isTallScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float ratio = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.min(metrics.widthPixels, metrics.heightPixels);
        return ratio > 16f / 9f + 0.01f;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable();
    }

    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Sets another package's wallpaper drawable as the home wallpaper. */
    public static void setWallpaperFromResource(Context context, Resources resources, int resId) {
        try {
            WallpaperManager.getInstance(context).setStream(resources.openRawResource(resId));
        } catch (Exception e) {
        }
    }

    /** Whether the home and lock wallpapers can be set apart (Android 7 and later). */
    public static boolean supportsWallpaperFile() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
