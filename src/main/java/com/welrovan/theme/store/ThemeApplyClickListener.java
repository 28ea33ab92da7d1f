/*
 * Click handler that marks a back confirmation as pending and clears the activity's dialog flag.
 * It then opens the icon shape screen with either the shape package or the theme package, leaving
 * the other argument empty.
 */
package com.welrovan.theme.store;

import android.view.View;

class ThemeApplyClickListener implements View.OnClickListener {

    final ThemeApplyActivity activity;

    ThemeApplyClickListener(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.backConfirmPending = true;
        activity.dialogShown = false;
        String iconShape = activity.themeData.iconShape;
        String shapePkg = "";
        String themePkg = "";
        // A set icon shape selects the shape package; otherwise the theme package is passed, and
        // the unused argument stays an empty string.
        if (iconShape != null) {
            shapePkg = activity.themeData.iconShapePackage;
        } else {
            themePkg = activity.themeData.themePackage;
        }
        ThemeDownloadActivity.startIconShapeActivity(activity, shapePkg, themePkg);
    }
}
