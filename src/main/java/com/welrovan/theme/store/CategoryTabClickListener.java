package com.welrovan.theme.store;

import android.view.View;

/** Opens page 1 of the THEME tab (categories). */
class CategoryTabClickListener implements View.OnClickListener {
    final ThemeTabActivity activity;

    CategoryTabClickListener(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPage(1);
    }
}
