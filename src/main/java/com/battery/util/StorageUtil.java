package com.battery.util;

import android.os.Environment;

import com.torrovex.launcher.LauncherApplication;

import java.io.File;

/**
 * The second shared storage (an SD card), when there is one.
 */
public class StorageUtil {
    private static final StorageUtil INSTANCE = new StorageUtil();

    public static StorageUtil getInstance() {
        return INSTANCE;
    }

    public static class StorageInfo {
        private final String path;

        StorageInfo(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /** The root of the removable storage, or null when there is only the primary one. */
    public StorageInfo getStorageInfo() {
        File[] dirs = LauncherApplication.getContext().getExternalFilesDirs(null);
        for (File dir : dirs) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                String path = dir.getAbsolutePath();
                int android = path.indexOf("/Android/");
                return new StorageInfo(android > 0 ? path.substring(0, android) : path);
            }
        }
        return null;
    }
}
