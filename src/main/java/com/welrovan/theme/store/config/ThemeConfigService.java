package com.welrovan.theme.store.config;

import android.content.Context;
import android.os.Bundle;

import com.welrovan.theme.store.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The store's theme list: a JSON file ("layer_themes" and "themes", each theme with theme_name,
 * theme_id, theme_like, theme_preview[], category_name[], zip_url, zip_size, prime_tag,
 * new_hot_tag) fetched from the app's config server and kept in the store's folder.
 */
public class ThemeConfigService {
    static final String URL = "http://203.0.113.10/cfg/get_theme_cfg.php";

    private static File cacheFile() {
        return new File(FileUtils.rootDir, "theme_config.json");
    }

    /** Starts fetching the list when none is cached yet. */
    public static void loadConfig(Context context) {
        if (!cacheFile().exists()) {
            refreshConfig(context);
        }
    }

    /** Starts fetching the list again; a failed fetch keeps the cached one. */
    public static void refreshConfig(Context context) {
        new Thread(ThemeConfigService::fetch).start();
    }

    private static synchronized void fetch() {
        String json;
        try {
            json = FileUtils.fetchString(URL, new Bundle());
        } catch (IOException e) {
            return;
        }
        if (json != null && json.trim().startsWith("{")) {
            FileUtils.writeToFile(cacheFile().getPath(), json);
        }
    }

    /** The cached list, fetched first (on the calling thread) when there is none; or null. */
    public static String loadConfig() {
        if (!cacheFile().exists()) {
            fetch();
        }
        return getConfig();
    }

    /** The cached list, or null. */
    public static String getConfig() {
        return FileUtils.readFile(cacheFile().getPath());
    }

    /** The themes of a list, "layer_themes" first, then "themes". */
    public static List<JSONObject> themes(String config) throws JSONException {
        JSONObject root = new JSONObject(config);
        List<JSONObject> themes = new ArrayList<>();
        for (String key : new String[]{"layer_themes", "themes"}) {
            JSONArray array = root.optJSONArray(key);
            for (int i = 0; array != null && i < array.length(); i++) {
                themes.add(array.getJSONObject(i));
            }
        }
        return themes;
    }
}
