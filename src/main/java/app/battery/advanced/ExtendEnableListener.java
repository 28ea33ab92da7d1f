package app.battery.advanced;

import android.app.Dialog;
import android.view.View;

/**
 * "Enable now" in the assist dialog: opens the system screens of the checked apps.
 */
class ExtendEnableListener implements View.OnClickListener {
    final AdvancedSavingFragment fragment;
    final Dialog dialog;

    ExtendEnableListener(AdvancedSavingFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AdvancedSavingFragment.openAppSettings(fragment);
    }
}
