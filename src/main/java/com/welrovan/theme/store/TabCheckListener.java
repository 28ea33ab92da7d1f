package com.welrovan.theme.store;

import android.widget.RadioGroup;

import com.welrovan.oreo.R;

/** The store's bottom tabs: shows the checked tab's screen and its title. */
class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final KKStoreTabHostActivity activity;

    TabCheckListener(KKStoreTabHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.theme_tab) {
            activity.tabHost.setCurrentTabByTag("THEME");
            activity.toolbar.setTitle(R.string.play_theme_tab_title);
        } else if (checkedId == R.id.wallpaper_tab) {
            activity.tabHost.setCurrentTabByTag("WALLPAPER");
            activity.toolbar.setTitle(R.string.play_wallpaper_tab_title);
        } else {
            activity.tabHost.setCurrentTabByTag("MINE");
            activity.toolbar.setTitle(R.string.theme_mine_tab);
        }
    }
}
