package com.welrovan.theme.store.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Device and package helpers of the theme store.
 */
public class DeviceUtils {
    /** Whether this app is one of the launcher-named flavours of the app. */
    public static boolean isLauncherPackage(Context context) {
        return context.getPackageName().contains("launcher");
    }

    /** The PNG named name in an unpacked theme's folder, or null when it is not there. */
    public static Drawable loadIconDrawable(String name, String themeFileName) {
        File file = new File(FileUtils.rootDir + themeFileName + File.separator + name + ".png");
        return file.exists() ? new BitmapDrawable(null, BitmapFactory.decodeFile(file.getPath())) : null;
    }
}
