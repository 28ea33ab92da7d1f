package com.welrovan.theme.store.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.FileUtils2;

import java.io.IOException;

/**
 * The store's online wallpaper list (a JSON array of {id, category, url, enabled}), fetched from
 * the app's config server into the cache that FileUtils2.readCache reads; the store's wallpaper
 * lists are told when it has come.
 */
public class WpaperConfigService {
    static final String URL = "http://203.0.113.10/cfg/get_wallpaper_cfg.php";

    public static void refreshConfig(Context context) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            String json;
            try {
                json = FileUtils.fetchString(URL, new Bundle());
            } catch (IOException e) {
                return;
            }
            if (json != null && json.trim().startsWith("[")) {
                FileUtils.writeToFile(FileUtils2.cacheFile(app).getPath(), json);
                Intent intent = new Intent("com.welrovan.theme_WALLPAPER_ONLINE_ACTION");
                intent.setPackage(app.getPackageName());
                app.sendBroadcast(intent);
            }
        }).start();
    }
}
