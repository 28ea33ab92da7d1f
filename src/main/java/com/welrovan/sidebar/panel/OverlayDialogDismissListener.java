package com.welrovan.sidebar.panel;

import android.content.DialogInterface;

/**
 * After the overlay-permission notice closes: when it was closed without going to the settings,
 * the next tap asks again, so the tool stays off.
 */
class OverlayDialogDismissListener implements DialogInterface.OnDismissListener {
    final ToolAdapter owner;
    final boolean[] hasGrant;

    OverlayDialogDismissListener(ToolAdapter owner, boolean[] hasGrant) {
        this.owner = owner;
        this.hasGrant = hasGrant;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.permissionPending = hasGrant[0];
    }
}
