package com.welrovan.theme.store.config;

import android.content.Context;
import android.os.Bundle;

import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.FileUtils2;

/**
 * The store's online wallpaper list, fetched from the app's config server into the cache that
 * FileUtils2.readCache reads.
 */
public class WpaperConfigService {
    static final String URL = "http://203.0.113.10/cfg/get_wallpaper_cfg.php";

    public static void refreshConfig(Context context) {
        String json = FileUtils.fetchString(URL, new Bundle());
        if (json != null && !json.trim().isEmpty()) {
            FileUtils.writeToFile(FileUtils2.cacheFile(context).getPath(), json);
        }
    }
}
