package app.battery.advanced;

import android.content.DialogInterface;

import app.battery.model.ModeConfig;

/**
 * A brightness chosen in the dialog; the item index is the level's place in BrightnessLevel.
 */
class BrightnessChoiceListener implements DialogInterface.OnClickListener {
    final EditModeFragment fragment;
    final String[] labels;

    BrightnessChoiceListener(EditModeFragment fragment, String[] labels) {
        this.fragment = fragment;
        this.labels = labels;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ModeConfig.BrightnessLevel level = ModeConfig.BrightnessLevel.values()[which];
        fragment.mode.getConfig().setBrightness(level);
        fragment.brightnessPercent.setText(labels[which]);
        dialog.dismiss();
    }
}
