package com.welrovan.theme.store.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.torrovex.launcher.util.FileUtil;

import app.system.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Where downloaded themes are unpacked, one folder per theme file name; file, toast and fetch
 * helpers of the theme store.
 */
public class FileUtils {
    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/.ThemePlay/";

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes the folder with everything in it. */
    public static void deleteDir(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    public static Toast makeToastText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeToastRes(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    /** The file path of a content or file Uri, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The launcher's own folder, where the prime rating flag is kept. */
    public static String getThemeDir() {
        return FileUtil.getBasePath();
    }

    /** The GET response of one of the app's servers ("" when it does not answer). */
    public static String fetchString(String url, Bundle params) throws IOException {
        return NetworkUtils.requestText(url, params);
    }

    public static boolean writeToFile(String path, String text) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
