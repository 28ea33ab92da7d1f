package com.welrovan.theme.store;

import android.view.View;

/** Opens page 1 of the MINE tab (icon packs). */
class IconPackTabListener implements View.OnClickListener {
    final MineTabActivity activity;

    IconPackTabListener(MineTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPage(1);
    }
}
