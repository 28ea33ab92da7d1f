/*
 * Lets the user edit one Mode (its name, brightness, screen timeout and five on/off settings) and
 * then apply it. onCreateView reads the Mode from the arguments set by newInstance. It attaches
 * listeners that write each change straight into the Mode and its ModeConfig, and only then fills
 * the inputs from the current values. The brightness and timeout rows open single-choice dialogs
 * built by the static helpers. The apply button runs applyMode, which hands the config to
 * ToastUtils, stores it in MMKV, broadcasts the mode name within the app and leaves the screen.
 */
package app.battery.advanced;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.battery.model.Mode;
import app.battery.model.ModeConfig;
import com.battery.battery.BatteryPrefs;
import com.battery.util.ToastUtils;
import com.welrovan.oreo.R;
import com.tencent.mmkv.MMKV;

public class EditModeFragment extends Fragment {

    /**
     * Key under which newInstance stores the serialized Mode and onCreateView reads it back, so
     * both must use this same string.
     */
    private static final String EXTRA_EDIT_MODE = "com.battery.battery.extra_edit_mode";

    private EditText nameInput;
    TextView brightnessPercent;
    TextView timeoutText;
    private CheckBox vibrateSwitch;
    private CheckBox wifiSwitch;
    private CheckBox bluetoothSwitch;
    private CheckBox syncSwitch;
    private CheckBox hapticSwitch;
    private Button applyButton;
    private View brightnessLayout;
    private View timeoutLayout;
    /**
     * The Mode being edited, changed in place by the listeners and read by applyMode and both
     * dialog helpers. When the arguments carry no mode it is null, and then no listeners are
     * attached and no values are filled in.
     */
    Mode mode;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_edit_mode, container, false);

        nameInput = root.findViewById(R.id.et_mode_name);
        brightnessPercent = root.findViewById(R.id.tv_brightness_percent);
        timeoutText = root.findViewById(R.id.tv_timeout);
        vibrateSwitch = root.findViewById(R.id.switch_vibrate);
        wifiSwitch = root.findViewById(R.id.switch_wifi);
        bluetoothSwitch = root.findViewById(R.id.switch_bluetooth);
        syncSwitch = root.findViewById(R.id.switch_sync);
        hapticSwitch = root.findViewById(R.id.switch_haptic_feedback);
        applyButton = root.findViewById(R.id.btn_edit_apply);
        brightnessLayout = root.findViewById(R.id.ll_brightness);
        timeoutLayout = root.findViewById(R.id.ll_timeout);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is applied while the check reports the mode can't be applied yet
                if(ToastUtils.cannotApply(getActivity()))return;
                applyMode(EditModeFragment.this);
            }
        });


        Bundle args = getArguments();
        // Arguments come from newInstance; the cast gives null when nothing is stored under the
        // key.
        mode = (Mode) args.getSerializable(EXTRA_EDIT_MODE);

        if (mode != null) {

            final ModeConfig config = mode.getConfig();

            // After each change the full field text is copied into the mode, so the name needs no
            // separate step before apply.
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mode.setName(nameInput.getText().toString());
                }
            });

            brightnessLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBrightnessDialog(EditModeFragment.this);
                }
            });



            timeoutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimeoutDialog(EditModeFragment.this);
                }
            });

            // Each switch writes its new state into the config fetched above as soon as it is
            // toggled; nothing waits for the apply button.
            vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    config.setVibrate(isChecked);
                }
            });

            wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    config.setWifi(isChecked);
                }
            });

            bluetoothSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    config.setBluetooth(isChecked);
                }
            });

            syncSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    config.setSync(isChecked);
                }
            });


            hapticSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    config.setHaptic(isChecked);
                }
            });

        }


        // Values are filled in after the listeners are attached, so filling them runs those
        // listeners and writes the same values back. For example, setText("Work") calls
        // afterTextChanged, which sets the name to "Work" again, and setChecked(true) on an
        // unchecked switch stores true again.
        if (mode != null){
            final ModeConfig config = mode.getConfig();
            nameInput.setText(mode.getName());

            // AUTO has no percentage, so it shows a string resource; any other level shows its
            // percent followed by a sign, e.g. 40 is shown as "40%".
            if (config.getBrightness() == ModeConfig.BrightnessLevel.AUTO){
                brightnessPercent.setText(R.string.brightness_auto);
            }else {
                brightnessPercent.setText(config.getBrightness().getPercent() + "%");
            }

            timeoutText.setText(config.getTimeout().getLabel(getActivity()));
            vibrateSwitch.setChecked(config.isVibrate());
            wifiSwitch.setChecked(config.isWifi());
            bluetoothSwitch.setChecked(config.isBluetooth());
            syncSwitch.setChecked(config.isSync());
            hapticSwitch.setChecked(config.isHapticFeedback());

        }

        return root;
    }

    /**
     * One shared fragment, returned by every newInstance call after the first.
     */
    private static EditModeFragment instance;

    /**
     * Puts editMode in a new Bundle and sets it as the arguments of the shared instance, creating
     * that instance on first use. A second call therefore swaps the Mode on the same fragment
     * object rather than making a new one.
     */
    public static EditModeFragment newInstance(final Mode editMode) {

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_EDIT_MODE, editMode);

        if (instance == null){
            instance = new EditModeFragment();
        }
        instance.setArguments(args);

        return instance;
    }

    /**
     * Runs in this order: hand the config to ToastUtils.applyConfig, save it with saveConfig,
     * record the selected id and name, notify the app, then go back. The broadcast is sent only
     * while the fragment has an activity.
     */
    static void applyMode(EditModeFragment fragment){
        fragment.getActivity();
        MMKV sharedPreferences = BatteryPrefs.getMmkv();
        ToastUtils.applyConfig(fragment.getActivity(), fragment.mode.getConfig());

        ToastUtils.saveConfig(fragment.mode.getConfig(), sharedPreferences);

        sharedPreferences.putInt(
                "selected_mode_id",
                fragment.mode.getId()
        );
        // saveConfig receives only the ModeConfig, so the mode name is stored here under its own
        // key.
        sharedPreferences.putString(
                "custom_mode_name",
                fragment.mode.getName()
        );

        if (fragment.getActivity() != null) {
            // setPackage limits delivery to receivers in this app; ModeDialogFragment.getModeName
            // reads the name back from such an intent.
            Intent mode = new Intent("apply_mode_broadcast");
            mode.putExtra("extra_mode_name", fragment.mode.getName());
            mode.setPackage(fragment.getActivity().getPackageName());
            fragment.getActivity().sendBroadcast(mode);
        }

        fragment.getActivity().onBackPressed();

    }

    /**
     * Builds one label per BrightnessLevel in enum order and opens a single-choice dialog with the
     * current level preselected; BrightnessChoiceListener is given the fragment and this same
     * label array.
     */
    static void showBrightnessDialog(EditModeFragment fragment) {

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.screen_brightness);

        String[] brightnessLevels = new String[ModeConfig.BrightnessLevel.values().length];
        int currentSelectedBrightness = 0;

        for (int i = 0; i < brightnessLevels.length; i++) {
            brightnessLevels[i] = ModeConfig.BrightnessLevel.values()[i].getLabel(fragment.getActivity());
            // The current level is found by comparing labels, not enum values. If no label
            // matches, index 0 stays selected, and if two levels share a label the later one wins.
            if (brightnessLevels[i].equals(fragment.mode.getConfig().getBrightness().getLabel(fragment.getActivity()))) {
                currentSelectedBrightness = i;
            }
        }

        builder.setSingleChoiceItems(brightnessLevels, currentSelectedBrightness, new BrightnessChoiceListener(fragment, brightnessLevels));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same pattern as the brightness dialog, over the TimeoutOption values, with
     * TimeoutChoiceListener given the fragment and the labels.
     */
    static void showTimeoutDialog(EditModeFragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.screen_timeout);

        String[] timeoutOptions = new String[ModeConfig.TimeoutOption.values().length];
        int currentSelectedTimeout = 0;

        for (int i = 0; i < timeoutOptions.length; i++) {
            timeoutOptions[i] = ModeConfig.TimeoutOption.values()[i].getLabel(fragment.getActivity());

            if (timeoutOptions[i].equals(fragment.mode.getConfig().getTimeout().getLabel(fragment.getActivity()))) {
                currentSelectedTimeout = i;
            }
        }

        builder.setSingleChoiceItems(timeoutOptions, currentSelectedTimeout, new TimeoutChoiceListener(fragment, timeoutOptions));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
