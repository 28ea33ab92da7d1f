package com.welrovan.theme.store;

import android.view.View;

import com.welrovan.oreo.R;

import app.theme.icon.ThemeIconLoader;

/** The like button of an online theme's page: likes or unlikes it, and votes on the server. */
class LikeClickListener implements View.OnClickListener {
    final ThemeDownloadActivity activity;

    LikeClickListener(ThemeDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isLiked = !activity.isLiked;
        activity.likeCount += activity.isLiked ? 1 : -1;
        if (activity.isLiked) {
            ThemeIconLoader.setLikeNumAdd(activity, activity.themeData);
        } else {
            ThemeIconLoader.setLikeNumMin(activity, activity.themeData);
        }
        ThemeIconLoader.setThemeLikeNum(activity, activity.themeData.name, activity.likeCount);
        ThemeIconLoader.setThemeIsLike(activity, activity.themeData.name, activity.isLiked);
        activity.themeData.liked = activity.isLiked;
        activity.likeNum.setText("" + activity.likeCount);
        activity.loveIcon.setImageResource(activity.isLiked ? R.drawable.ic_love_selected : R.drawable.ic_love);
    }
}
