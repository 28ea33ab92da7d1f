package com.torrovex.launcher.util;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.welrovan.oreo.R;

/**
 * Dialogs of the home screen.
 */
public class UIUtils {
    /**
     * While the desktop is locked ("ui_desktop_lock_desktop"), editing it asks first; one dialog
     * at a time.
     */
    public static void showDesktopLockDialog(Launcher launcher, boolean alreadyOpen) {
        if (alreadyOpen) {
            return;
        }
        launcher.isAlreadyOpenLockDialog = true;
        new MaterialAlertDialogBuilder(launcher, R.style.LibTheme_MD_Dialog)
                .setTitle(R.string.desktop_locked_title)
                .setMessage(R.string.desktop_locked_message)
                .setPositiveButton(R.string.desktop_unlock, (dialog, which) ->
                        LauncherPrefs.putBoolean(launcher, "ui_desktop_lock_desktop", false))
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(dialog -> launcher.isAlreadyOpenLockDialog = false)
                .show();
    }
}
