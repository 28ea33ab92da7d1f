package com.da.config.adconfig;

import android.app.Application;
import android.text.TextUtils;

import com.da.config.activity.AppRecommendActivity.RecommendApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that the house ad recommends, read from the "apps" array of the mixed ad config. Each
 * entry names the package, the title and its media: image, GIF and video files in the config's
 * da_cache folder. (AdConfig turns every "/" of the config into "_", so no URL or path can come
 * through it.)
 */
public class AdFiles {
    private static final ArrayList<RecommendApp> apps = new ArrayList<>();

    public static void init(Application app) {
        if (app == null) {
            return;
        }
        String mix = AdConfig.getMixJson(app);
        ArrayList<RecommendApp> list = new ArrayList<>();
        try {
            JSONArray items = TextUtils.isEmpty(mix) ? null : new JSONObject(mix).optJSONArray("apps");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                RecommendApp recommend = new RecommendApp();
                recommend.pkg = item.optString("pkg");
                recommend.title = item.optString("title");
                recommend.imageFile = item.optString("image_file");
                recommend.gifFile = item.optString("gif_file");
                recommend.videoFile = item.optString("video_file");
                list.add(recommend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (apps) {
            apps.clear();
            apps.addAll(list);
        }
    }

    public static List<RecommendApp> getApps() {
        synchronized (apps) {
            return new ArrayList<>(apps);
        }
    }
}
