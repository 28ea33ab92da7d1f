package com.welrovan.theme.store;

import app.system.ResultCallback;

/** After the like count was taken from the config: shows the stored count. */
class ThemeLikeFailCallback implements ResultCallback {
    final ThemeApplyActivity activity;

    ThemeLikeFailCallback(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void back(String result, int code) {
        activity.runOnUiThread(() -> {
            activity.likeNum = app.theme.icon.ThemeIconLoader.getThemeLikeNum(activity,
                    activity.themeData.name, activity.themeData.likeNum);
            activity.likeCountText.setText("" + activity.likeNum);
        });
    }
}
