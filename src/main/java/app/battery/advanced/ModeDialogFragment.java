/*
 * Shows a read-only summary of a mode in an AlertDialog with cancel and apply actions. The config,
 * the name and the id live in static fields shared by every instance and read by
 * ModeApplyClickListener, so they must be set before the dialog is shown or applied.
 * onCreateDialog only builds and wires the views. onResume fills them each time the dialog
 * resumes.
 */
package app.battery.advanced;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.battery.model.ModeConfig;
import com.welrovan.oreo.R;

public class ModeDialogFragment extends DialogFragment {
    TextView modeNameText;
    TextView brightnessText, timeoutText, vibrateText, wifiText, bluetoothText, syncText, hapticText;
    TextView cancelButton, applyButton;
    /**
     * Nothing in this class assigns these three fields; being package-private, they can be set by
     * other code in this package.
     */
    static ModeConfig mode;
    static String modeName;
    static int modeId;

    private static ModeDialogFragment instance;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is called.
        View root = getActivity().getLayoutInflater().inflate(R.layout.mode_content_dialog, null);
        modeNameText = root.findViewById(R.id.mode_name);
        brightnessText = root.findViewById(R.id.tv_brightness);
        timeoutText = root.findViewById(R.id.tv_timeout);
        vibrateText = root.findViewById(R.id.tv_vibrate);
        wifiText = root.findViewById(R.id.tv_wifi);
        bluetoothText = root.findViewById(R.id.tv_bluetooth);
        syncText = root.findViewById(R.id.tv_sync);
        hapticText = root.findViewById(R.id.tv_haptic_feedback);
        cancelButton = root.findViewById(R.id.tv_cancel);
        applyButton = root.findViewById(R.id.tv_apply);
        cancelButton.setOnClickListener(new ModeCancelClickListener(this));
        applyButton.setOnClickListener(new ModeApplyClickListener(this));
        builder.setView(root).setCancelable(true);
        return builder.create();
    }
    
    /**
     * Reads the mode name from an "apply_mode_broadcast" intent, the extra that both apply paths
     * put there.
     */
    public static String getModeName(Intent intent) {
        return intent.getStringExtra("extra_mode_name");
    }

    @Override
    public void onResume() {
        super.onResume();

        final Activity activity = getActivity();

        // Ensure mode and its name are set
        if (mode != null && modeName != null) {
            // With either value missing, the text views keep whatever the layout defines.
            modeNameText.setText(modeName);
            brightnessText.setText(mode.getBrightness().getLabel(activity));
            timeoutText.setText(mode.getTimeout().getLabel(activity));
            vibrateText.setText(onOffLabel(mode.isVibrate()));
            wifiText.setText(onOffLabel(mode.isWifi()));
            bluetoothText.setText(onOffLabel(mode.isBluetooth()));
            syncText.setText(onOffLabel(mode.isSync()));
            hapticText.setText(onOffLabel(mode.isHapticFeedback()));
        }
    }

    /**
     * Maps a setting to the on or off string resource; it needs an attached activity to resolve
     * the string.
     */
    private String onOffLabel(boolean sar) {
        return sar ? (getActivity().getString(R.string.on_str)) : getActivity().getString(R.string.off_str);
    }

    /**
     * Returns one shared fragment, created on the first call.
     */
    static ModeDialogFragment getInstance() {
        if (instance == null) {
            instance = new ModeDialogFragment();
        }
        return instance;
    }
}
