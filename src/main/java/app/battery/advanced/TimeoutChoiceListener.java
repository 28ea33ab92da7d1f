package app.battery.advanced;

import android.content.DialogInterface;

import app.battery.model.ModeConfig;

/**
 * A timeout chosen in the dialog; the item index is the option's place in TimeoutOption.
 */
class TimeoutChoiceListener implements DialogInterface.OnClickListener {
    final EditModeFragment fragment;
    final String[] labels;

    TimeoutChoiceListener(EditModeFragment fragment, String[] labels) {
        this.fragment = fragment;
        this.labels = labels;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.mode.getConfig().setTimeout(ModeConfig.TimeoutOption.values()[which]);
        fragment.timeoutText.setText(labels[which]);
        dialog.dismiss();
    }
}
