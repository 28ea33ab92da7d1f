package com.ads.config;

import android.content.Context;

import com.da.config.activity.AppRecommendActivity;
import com.da.config.adconfig.AdFiles;

import java.util.ArrayList;
import java.util.List;

/**
 * The house ad: recommends one of our own apps in AppRecommendActivity. pid caps how many of the
 * recommended apps take part in the draw.
 */
public class ZmobAd extends AdBean {
    public int pid;
    public List<AppRecommendActivity.RecommendApp> apps = new ArrayList<>();

    @Override
    public void loadAd(Context context) {
        super.loadAd(context);
        apps = new ArrayList<>(AdFiles.getApps());
        status = apps.isEmpty() ? "fail" : "suc";
    }

    @Override
    public boolean checkAd() {
        return !apps.isEmpty();
    }
}
