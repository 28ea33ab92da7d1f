/*
 * Handles the apply button of ModeDialogFragment: passes its shared static config to
 * ToastUtils.applyConfig, records the mode id in MMKV, broadcasts the mode name within the app and
 * dismisses the dialog.
 */
package app.battery.advanced;

import android.content.Intent;
import android.view.View;

import com.battery.battery.BatteryPrefs;
import com.battery.util.ToastUtils;
import com.tencent.mmkv.MMKV;

class ModeApplyClickListener implements View.OnClickListener {

    final ModeDialogFragment dialog;

    /*package*/ ModeApplyClickListener(ModeDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ToastUtils.applyConfig(dialog.getActivity(), ModeDialogFragment.mode);
        dialog.getActivity();

        final MMKV sp = BatteryPrefs.getMmkv();
        // Unlike EditModeFragment.applyMode, only the id is stored here; the config and name are
        // not saved.
        sp.putInt("selected_mode_id", ModeDialogFragment.modeId);

        if (dialog.getActivity() != null) {
            Intent intent = new Intent("apply_mode_broadcast");
            intent.putExtra("extra_mode_name", ModeDialogFragment.modeName);
            intent.setPackage(dialog.getActivity().getPackageName());
            dialog.getActivity().sendBroadcast(intent);
        }

        dialog.getDialog().dismiss();
    }
}
