/*
 * Ends the tutorial. On API 23 or later, if read access to external storage has not been granted,
 * it shows a Material dialog asking for it. The dialog's buttons forward to the launcher's confirm
 * and cancel handlers. While the flag is still set, it then detaches the tutorial overlay and
 * clears Launcher.isShowTeachingView.
 */
package com.torrovex.launcher.view;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.torrovex.launcher.Launcher;

class TeachingViewPermissionRunnable implements Runnable {
    /**
     * Used only to reach its launcher.
     */
    final TeachingView teachingView;

    @Override
    public void run() {
        if (Launcher.isShowTeachingView) {
            Launcher launcher = teachingView.mLauncher;
            // Ask for storage access when it has not been granted yet
            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(launcher,
                    "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(launcher,
                        R.style.LibTheme_MD_Dialog);
                builder.setTitle(R.string.notice_title).setMessage(R.string.storage_permission_request)
                        .setPositiveButton(R.string.ok, (dialog, which) -> launcher.onStoragePermissionConfirm(dialog, which))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> launcher.onStoragePermissionCancel(dialog, which));
                // The dialog background is rounded to the theme's card corner size when it is a
                // MaterialShapeDrawable; any other drawable is left as is.
                Drawable background = builder.getBackground();
                if (background instanceof MaterialShapeDrawable) {
                    ((MaterialShapeDrawable) background)
                            .setCornerSize(launcher.getResources().getDimension(R.dimen.theme_card_round_corner));
                }
                builder.show();
            }
            // Removal runs right after show() returns, so the overlay is gone while the dialog is
            // still open. Failures are swallowed and the reference is cleared either way.
            if (null != launcher.mTeachView) {
                try {
                    ((ViewGroup) launcher.mLauncherView).removeView(launcher.mTeachView);
                } catch (Exception ignored) {
                }
                launcher.mTeachView = null;
            }
            Launcher.isShowTeachingView = false;
        }
    }

    TeachingViewPermissionRunnable(final TeachingView teachingView) {
        this.teachingView = teachingView;
    }
}
