/*
 * Keeps per-app custom icons under one key, packageName alone or packageName_iconKey. Each icon is
 * a PNG file in the .changeicon folder under EditInfoActivity.getIconDir() plus a string in the
 * change_icon preferences. The file helpers are static; preference access goes through a lazily
 * created singleton that holds the application context.
 */
package com.welrovan.editlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.launcher.prefs.PrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class LauncherModel2 {
  private final Context appContext;
  private static LauncherModel2 instance;

  /**
   * Returns null when decoding throws or runs out of memory; BitmapFactory.decodeFile also gives
   * null for a missing or unreadable file.
   */
  public static Bitmap loadBitmap(String packageName, String iconKey)
  {
    String iconFile = getIconFile(packageName, buildKey(packageName, iconKey)).getAbsolutePath();
    Bitmap iconBitmap;
    try {
      iconBitmap = BitmapFactory.decodeFile(iconFile);
    } catch (Exception|OutOfMemoryError e) {
      return null;
    }
    return iconBitmap;
  }

  public String getIconValue(String packageName, String iconKey)
  {
    PrefsManager manager = PrefsManager.getInstance(appContext);
    return manager.getStringFrom("change_icon", 0, buildKey(packageName, iconKey), null);
  }

  private LauncherModel2(Context context)
  {
    appContext = context.getApplicationContext();
  }

  /**
   * pkg with key a gives pkg_a; a null key gives just pkg.
   */
  private static String buildKey(String packageName, String iconKey) {
    return iconKey == null ? packageName : packageName + "_" + iconKey;
  }

  /**
   * Creates the .changeicon folder as a side effect if it is missing; a null package name returns
   * null.
   */
  public static File getIconFile(String packageName, String iconPath) {
    if (packageName == null) {
      return null;
    }
    File fileDir = new File(EditInfoActivity.getIconDir() + "/.changeicon");
    if (!fileDir.exists()) {
      fileDir.mkdirs();
    }

    File iconFile = new File(fileDir, iconPath);
    return iconFile;
  }

  /**
   * Built on the first call; later calls return the same instance and ignore their context.
   */
  public static LauncherModel2 getInstance(Context context) {
    if (instance == null) {
      instance = new LauncherModel2(context);
    }
    return instance;
  }

  /**
   * The stream is opened, which creates or truncates the file, before the null check, so a null
   * bitmap leaves an empty file; all errors are ignored.
   */
  public static void saveBitmap(Bitmap bitmap, String packageName, String key)
  {
    OutputStream outputStream = null;
    try {
      outputStream = new FileOutputStream(getIconFile(packageName, buildKey(packageName, key)));
      if (bitmap != null) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
      }
    } catch (Exception e) {
    }
    finally {
      try {
        outputStream.close();
      }
      catch (Exception e) {
      }
    }
  }

  /**
   * The preference removal is queued asynchronously; the result only says whether the icon file
   * existed before delete was called.
   */
  public boolean removeIcon(String packageName, String iconKey) {
    PrefsManager.getInstance(appContext).removeAsync("change_icon", buildKey(packageName, iconKey));
    File iconFile = getIconFile(packageName, buildKey(packageName, iconKey));
    if (iconFile.exists()) {
      iconFile.delete();
      return true;
    }
    return false;
  }

  /**
   * An empty package name or key stores nothing and returns false; this method uses the passed
   * context, not the stored one.
   */
  public boolean saveIconValue(Context context, String packageName, String iconKey, String iconValue) {
    if (!packageName.equals("")) {
      if (!iconKey.equals("")) {
        PrefsManager prefsManager = PrefsManager.getInstance(context);
        prefsManager.saveString("change_icon", buildKey(packageName, iconKey), iconValue);
        return true;
      }
    }
    return false;
  }
}
