package com.welrovan.theme.store;

import android.content.DialogInterface;

import app.theme.icon.PermissionUtils;

/** "Got it" on the storage permission notice: asks for the permission. */
class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    final ThemeTabActivity activity;

    PermissionDialogClickListener(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PermissionUtils.requestPermission(activity, 123);
    }
}
