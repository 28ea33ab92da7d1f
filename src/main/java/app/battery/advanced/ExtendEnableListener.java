package app.battery.advanced;

import android.app.Dialog;

/**
 * "Enable now" in the extend dialog: the same as in the not-enabled dialog.
 */
class ExtendEnableListener extends EnableNowListener {
    ExtendEnableListener(AdvancedSavingFragment fragment, Dialog dialog) {
        super(fragment, dialog);
    }
}
