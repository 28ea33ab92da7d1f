package com.welrovan.theme.store;

import android.view.View;

/** The THEME tab's sort button: asks how to sort the latest themes. */
class SortIconClickListener implements View.OnClickListener {
    final ThemeTabActivity activity;

    SortIconClickListener(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ThemeTabActivity.showSortDialog(activity);
    }
}
