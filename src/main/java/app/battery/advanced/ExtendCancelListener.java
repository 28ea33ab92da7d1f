package app.battery.advanced;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel in the assist dialog.
 */
class ExtendCancelListener implements View.OnClickListener {
    final AdvancedSavingFragment fragment;
    final Dialog dialog;

    ExtendCancelListener(AdvancedSavingFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
