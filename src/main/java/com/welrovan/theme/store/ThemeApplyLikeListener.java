package com.welrovan.theme.store;

import android.view.View;

import com.welrovan.oreo.R;

import app.theme.icon.ThemeIconLoader;

/**
 * The like button of an owned theme's page: likes or unlikes it (kept under the theme's name
 * for store themes, else under its package); store themes also vote on the server.
 */
class ThemeApplyLikeListener implements View.OnClickListener {
    final ThemeApplyActivity activity;

    ThemeApplyLikeListener(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isLiked = !activity.isLiked;
        activity.likeNum += activity.isLiked ? 1 : -1;
        String key = activity.themeData.online ? activity.themeData.name : activity.themeData.packageName;
        if (activity.themeData.online) {
            if (activity.isLiked) {
                ThemeIconLoader.setLikeNumAdd(activity, activity.themeData);
            } else {
                ThemeIconLoader.setLikeNumMin(activity, activity.themeData);
            }
        }
        ThemeIconLoader.setThemeLikeNum(activity, key, activity.likeNum);
        ThemeIconLoader.setThemeIsLike(activity, key, activity.isLiked);
        activity.themeData.liked = activity.isLiked;
        activity.likeCountText.setText("" + activity.likeNum);
        activity.likeIcon.setImageResource(activity.isLiked ? R.drawable.ic_love_selected : R.drawable.ic_love);
    }
}
