package app.battery.advanced;

import android.view.View;

/**
 * Cancel in the mode dialog.
 */
class ModeCancelClickListener implements View.OnClickListener {
    final ModeDialogFragment dialog;

    ModeCancelClickListener(ModeDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
