package com.welrovan.theme.store;

import android.view.View;

/** Opens page 0 of the MINE tab (owned themes). */
class ThemeTabListener implements View.OnClickListener {
    final MineTabActivity activity;

    ThemeTabListener(MineTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPage(0);
    }
}
