package com.da.config.util;

import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File and platform helpers of the config code.
 */
public class FileUtil2 {
    /** From Android 10 on, apps can no longer switch Wi-Fi themselves. */
    public static final boolean name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /** Writes text to file, creating its folder; false when it could not be written. */
    public static boolean writeString(File file, String text) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
