package com.welrovan.theme.store.util;

import android.os.Environment;

import java.io.File;

/**
 * Where downloaded themes are unpacked, one folder per theme file name.
 */
public class FileUtils {
    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/.ThemePlay/";

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }
}
