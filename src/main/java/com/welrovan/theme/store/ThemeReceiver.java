package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The owned-themes page's receiver: removes the theme that "uninstall_theme" names, and marks
 * the theme that the launcher is asked to apply.
 */
class ThemeReceiver extends BroadcastReceiver {
    final MineThemeView view;

    ThemeReceiver(MineThemeView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("uninstall_theme".equals(intent.getAction())) {
            MineThemeView.uninstallTheme(view, intent.getStringExtra("uninstall_pkg"),
                    intent.getIntExtra("uninstall_position", 0), intent.getStringExtra("uninstall_name"));
        } else {
            view.setApply(intent.getStringExtra("EXTRA_THEME_PKG"));
            view.update();
        }
    }
}
