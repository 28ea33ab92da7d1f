package com.torrovex.launcher.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.switchwidget.SettingSwitchActivity;
import com.welrovan.oreo.R;

/**
 * The menu a long press on the empty desktop opens: wallpapers and themes in the theme store,
 * the quick switches and the launcher settings.
 */
public class OptionsPopupView extends AbstractFloatingView {
    private static final String THEME_STORE = "com.welrovan.theme.store.KKStoreTabHostActivity";
    private Launcher mLauncher;

    public OptionsPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the menu with its corner at (x, y) of the drag layer, kept on the screen. */
    public static void showDefaultOptions(Launcher launcher, float x, float y) {
        AbstractFloatingView open = getTopOpenView(launcher);
        if (open != null) {
            open.close(false);
        }
        OptionsPopupView popup = (OptionsPopupView) LayoutInflater.from(launcher)
                .inflate(R.layout.options_popup, launcher.getDragLayer(), false);
        popup.mLauncher = launcher;
        popup.findViewById(R.id.options_wallpapers).setOnClickListener(v -> popup.startThemeStore("WALLPAPER"));
        popup.findViewById(R.id.options_themes).setOnClickListener(v -> popup.startThemeStore("THEME"));
        popup.findViewById(R.id.options_switches).setOnClickListener(v -> {
            popup.close(false);
            SettingSwitchActivity.startActivity(launcher, launcher.getWorkspace().getCurrentPage(), launcher.getWorkspace().getChildCount());
        });
        popup.findViewById(R.id.options_settings).setOnClickListener(v -> {
            popup.close(false);
            SettingsActivity.startLauncherSetting(launcher);
        });
        popup.measure(0, 0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(popup.getMeasuredWidth(), popup.getMeasuredHeight());
        lp.leftMargin = (int) Math.max(0, Math.min(x, launcher.getDragLayer().getWidth() - popup.getMeasuredWidth()));
        lp.topMargin = (int) Math.max(0, Math.min(y, launcher.getDragLayer().getHeight() - popup.getMeasuredHeight()));
        launcher.getDragLayer().addView(popup, lp);
    }

    private void startThemeStore(String tab) {
        close(false);
        try {
            mLauncher.startActivity(new Intent().setClassName(mLauncher, THEME_STORE).putExtra("EXTRA_TAB_STRING", tab));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mLauncher, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void close(boolean animate) {
        if (getParent() != null) {
            mLauncher.getDragLayer().removeView(this);
        }
    }
}
