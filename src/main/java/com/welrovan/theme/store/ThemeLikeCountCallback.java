package com.welrovan.theme.store;

import com.welrovan.theme.store.config.ThemeConfigService;

import org.json.JSONObject;

import app.theme.icon.ThemeIconLoader;

/**
 * Takes the like count of the store theme with the given id from the store's config and keeps
 * it as the theme's count.
 */
class ThemeLikeCountCallback implements Runnable {
    final ThemeApplyActivity activity;
    final int themeId;

    ThemeLikeCountCallback(ThemeApplyActivity activity, int themeId) {
        this.activity = activity;
        this.themeId = themeId;
    }

    @Override
    public void run() {
        try {
            for (JSONObject theme : ThemeConfigService.themes(ThemeConfigService.getConfig())) {
                if (theme.optInt("theme_id", -1) == themeId) {
                    activity.themeData.likeNum = theme.optInt("theme_like");
                    ThemeIconLoader.setThemeLikeNum(activity, theme.optString("theme_name"),
                            activity.themeData.likeNum + (activity.isLiked ? 1 : 0));
                    return;
                }
            }
        } catch (Exception e) {
        }
    }
}
