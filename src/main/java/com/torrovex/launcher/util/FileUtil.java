/*
 * File helpers for the launcher: a one-time migration check, recursive delete and copy, a cached
 * package-name check, and the app's base storage path. checkMigrate11 combines a stored preference
 * flag, a permission check and a version code kept in MMKV to decide whether to schedule a
 * background task, and records the flag when it does. deleteFolder and copyFile walk directories
 * depth-first and either ignore errors or print them. cs8s caches its result in a static field, so
 * the comparison runs only once per process.
 */
package com.torrovex.launcher.util;

import android.app.Activity;
import android.text.TextUtils;

import app.system.ResultCallback;
import app.system.TaskExecutor;
import app.theme.icon.PermissionUtils;

import com.torrovex.launcher.LauncherApplication;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static String THEME_FILE_PATH = "/.ThemePlay/";

    private static int sPackageCheckResult = -1;


    /**
     * Runs only while "migrate_android_11" is unset and the permission check passes. The stored
     * version code must be between 1 and 124 and at or below a threshold for the launcher variant.
     * For example, 100 on the O launcher passes (100 ≤ 111), but 100 on the P launcher fails (100
     * > 97). A missing key gives -1 and never migrates.
     */
    public static void checkMigrate11(final Activity activity) {
        if (!LauncherPrefs.getBooleanCustomDefault(activity, "migrate_android_11", false)
                && PermissionUtils.hasPermission(activity)) {
            int primaryVersionCode = MMKV.defaultMMKV().getInt("key_primary_version", -1);
            boolean needMigrate = primaryVersionCode > 0 && primaryVersionCode < 125
                    && (Utilities.IS_O_LAUNCHER && primaryVersionCode <= 111
                    || Utilities.IS_P_LAUNCHER && primaryVersionCode <= 97
                    || Utilities.IS_GN8_LAUNCHER && primaryVersionCode <= 72
                    || Utilities.IS_GS8_LAUNCHER && primaryVersionCode <= 14);
            if (needMigrate) {
                TaskExecutor.runThenCallback(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, new ResultCallback() {

                    @Override
                    public void back(String s, int i) {
                    }
                });
                // The flag is written right after the task is scheduled, without waiting for the
                // callback, so a later call will not schedule it again. When needMigrate is false
                // nothing is written, and the check repeats on later calls.
                LauncherPrefs.putBoolean(activity, "migrate_android_11", true);
            }
        }
    }

    /**
     * Deletes files, recurses into subdirectories, then deletes the folder itself, which succeeds
     * only once the folder is empty. All failures are ignored, so a partly deleted tree can
     * remain. A missing path returns at once.
     */
    public static void deleteFolder(String folderPath) {
        try {
            File file = new File(folderPath);
            if (!file.exists()) {
                return;
            }
            try {
                File[] fileArr = new File(folderPath).listFiles();
                if (fileArr != null) {
                    for (File f : fileArr) {
                        if (f.isFile()) {
                            f.delete();
                        } else {
                            deleteFolder(f.getAbsolutePath());
                        }
                    }
                }
            } catch (Exception e2) {
            }
            file.delete();
        } catch (Exception e3) {
        }
    }

    /**
     * Copies a file or a whole tree into to, creating directories as needed. A destination file
     * that already exists is left untouched, so nothing is overwritten. Data is copied in 256 KB
     * chunks, and an IOException is printed, not rethrown.
     */
    static void copyFile(File from, File to) {
        if (from.isDirectory()) {
            if (!to.exists()) {
                to.mkdirs();
            }
            File[] files = from.listFiles();
            if (files == null) return;
            for (int i = 0; i < files.length; i++) {
                File sourceChild = files[i];
                File destFile = new File(to, sourceChild.getName());
                copyFile(sourceChild, destFile);
            }
        } else {
            if (!to.exists()) {
                try {
                    if (to.createNewFile()) {
                        FileInputStream fis = new FileInputStream(from);
                        FileOutputStream fos = new FileOutputStream(to);
                        byte[] b = new byte[1024 * 256];
                        int read;
                        // read returns -1 at end of stream; the loop also stops on a 0-byte read.
                        while ((read = fis.read(b)) > 0) {
                            fos.write(b, 0, read);
                        }
                        fis.close();
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Strips the dots from the package name, reverses it and compares it with four fixed strings.
     * The result is cached in sPackageCheckResult (-1 unknown, 1 match, 0 no match), so later
     * calls reuse it even with a different activity.
     */
    public static boolean cs8s(Activity activity) {
        if (sPackageCheckResult == -1) {
            String packageName = activity.getPackageName().replace(".", "");
            String reversePackageName = new StringBuffer(packageName).reverse().toString();
            if (TextUtils.equals(reversePackageName, "oerorehcnualmoc")
                    || TextUtils.equals(reversePackageName, "rehcnualsyxalag02srehcnualmoc")
                    || TextUtils.equals(reversePackageName, "rehcnualprehcnualmoc")
                    || TextUtils.equals(reversePackageName, "etonrehcnualrehcnual")) {
                sPackageCheckResult = 1;
            } else {
                sPackageCheckResult = 0;
            }
        }
        return sPackageCheckResult > 0;
    }

    public static String getBasePath() {
        // Reads LauncherApplication.ROOT_PATH on every call, so it needs that value to be set
        // first.
        return LauncherApplication.ROOT_PATH + File.separator + "launcher_oro";
    }

}
