package com.welrovan.theme.store.util;

import android.content.Context;
import android.net.Uri;

import com.welrovan.theme.store.data.WallpaperData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store's wallpaper folders: saved wallpapers under wallpaperDir, their thumbnails under
 * wallpaperDir/thumb, copies of installed themes' wallpapers under FileUtils.rootDir/Cache; and the cached
 * online wallpaper list.
 */
public class FileUtils2 {
    public static String wallpaperDir;

    public static void init() {
        new File(wallpaperDir, "thumb").mkdirs();
        new File(FileUtils.rootDir, "Cache").mkdirs();
    }

    /** The thumbnails of the saved wallpapers, newest first. */
    public static List<String> getThemePaths() {
        List<String> paths = new ArrayList<>();
        File[] files = new File(wallpaperDir, "thumb").listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }

    public static void deleteCacheFile(String name) {
        new File(wallpaperDir, name).delete();
    }

    public static void deleteThemeFile(String name) {
        new File(wallpaperDir, "thumb/" + name).delete();
    }

    public static String getPath(Context context, Uri uri) {
        return FileUtils.getPathFromUri(context, uri);
    }

    public static File cacheFile(Context context) {
        return new File(context.getCacheDir(), "wallpaper_config.json");
    }

    /** The cached online wallpaper list, or null. */
    public static String readCache(Context context) {
        return FileUtils.readFile(cacheFile(context).getPath());
    }

    /** The list's wallpapers: a JSON array of {id, category, url, enabled}. */
    public static List<WallpaperData> parseWallpapers(String json) {
        List<WallpaperData> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                WallpaperData data = new WallpaperData();
                data.id = object.optInt("id");
                data.category = object.optString("category");
                data.uriString = object.optString("url");
                data.enabled = object.optInt("enabled", 1) == 1;
                data.localPath = wallpaperDir + data.id + ".jpg";
                items.add(data);
            }
        } catch (Exception e) {
        }
        return items;
    }
}
