package com.welrovan.theme.store;

import android.view.View;

/** Opens page 0 of the THEME tab (latest). */
class LatestTabClickListener implements View.OnClickListener {
    final ThemeTabActivity activity;

    LatestTabClickListener(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPage(0);
    }
}
