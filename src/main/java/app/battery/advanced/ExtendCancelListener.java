package app.battery.advanced;

import android.app.Dialog;

/**
 * Cancel in the extend dialog: the same as in the not-enabled dialog.
 */
class ExtendCancelListener extends CancelDialogListener {
    ExtendCancelListener(AdvancedSavingFragment fragment, Dialog dialog) {
        super(fragment, dialog);
    }
}
