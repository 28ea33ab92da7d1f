package app.battery.advanced;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel in the assist dialog.
 */
class CancelDialogListener implements View.OnClickListener {
    final AdvancedSavingFragment fragment;
    final Dialog dialog;

    CancelDialogListener(AdvancedSavingFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
