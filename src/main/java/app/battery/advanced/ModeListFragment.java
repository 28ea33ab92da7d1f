/*
 * Shows the four power modes in a list and keeps that list current. refreshModes rebuilds three
 * fixed presets plus one custom mode each time the fragment resumes or an "apply_mode_broadcast"
 * arrives. It then hands the list and the stored selected id to ModeAdapter. On the first visit
 * the custom mode is seeded from the live system settings and saved to the MMKV store; later
 * visits read it back from that store. Taps on a row go to ModeRippleListener, and the custom row
 * alone also gets an edit button.
 */
package app.battery.advanced;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.activities.ModeEditActivity;
import com.battery.battery.BatteryPrefs;
import com.battery.util.ToastUtils;
import com.welrovan.sidebar.view.RippleView;
import com.welrovan.oreo.R;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.battery.model.Mode;
import app.battery.model.ModeConfig;
import app.battery.model.ModeConfig.BrightnessLevel;
import app.battery.model.ModeConfig.TimeoutOption;

public class ModeListFragment extends Fragment {

    /**
     * Rebuilds the list so the newly applied mode shows as checked, then toasts that mode's name,
     * which ModeDialogFragment.getModeName takes from the intent.
     */
    private BroadcastReceiver applyModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "apply_mode_broadcast")) {
                refreshModes();
                String name = ModeDialogFragment.getModeName(intent);
                ToastUtils.makeText(context, name + " " + context.getString(R.string.mode_already_applied), Toast.LENGTH_SHORT).show();
            }

        }
    };

    private RecyclerView recyclerView;
    private List<Mode> modes;
    private ModeAdapter adapter;
    /**
     * When true, the next completed ripple on the custom row is consumed by ModeRippleListener,
     * which clears the flag instead of opening the dialog.
     */
    boolean skipNextEdit = false;

    /**
     * Launches ModeEditActivity for the given mode with request code 1111, so the result is
     * delivered back to this fragment.
     */
    static void startModeEdit(ModeListFragment modeListFragment, Mode mode) {
        modeListFragment.startActivityForResult(ModeEditActivity.createIntent(modeListFragment.getActivity(), mode), 1111);
    }

    /**
     * Binds one row per entry in items and checks only the row whose id equals selectedId.
     * refreshModes replaces both fields, and items starts empty, so no rows show until
     * refreshModes has run.
     */
    class ModeAdapter extends RecyclerView.Adapter {

        final ModeListFragment fragment = ModeListFragment.this;
        int selectedId;
        List<Mode> items = new ArrayList<>();

        ModeAdapter() {}

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {

            ModeViewHolder holder = (ModeViewHolder) viewHolder;

            // With an empty list there is nothing to bind, so the holder is left as it is.
            if (items.size() > 0) {

                final Mode mode = items.get(i);

                holder.icon.setImageResource(mode.getIconRes());
                holder.name.setText(mode.getName());
                holder.description.setText(mode.getDescription());
                holder.checkBox.setChecked(selectedId == mode.getId());
                // The checkbox only mirrors selectedId; the row's ripple handles taps instead.
                holder.checkBox.setClickable(false);
                // only the custom mode can be edited
                if (mode.getId() == -1004) {
                    // Visibility is set in both branches because a recycled holder may still show
                    // the edit button from an earlier custom-mode row.
                    holder.editButton.setVisibility(View.VISIBLE);
                    holder.editDivider.setVisibility(View.VISIBLE);
                    holder.editButton.setOnClickListener(new ModeEditClickListener(this, mode));
                } else {
                    holder.editButton.setVisibility(View.GONE);
                    holder.editDivider.setVisibility(View.GONE);
                }
                // A new listener is attached on every bind, so a reused holder reacts to the mode
                // it currently shows.
                holder.content.setOnRippleCompleteListener(new ModeRippleListener(this, mode));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mode_item_layout, parent, false);
            return new ModeViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class ModeViewHolder extends RecyclerView.ViewHolder {

        ImageView icon, editButton, editDivider;
        TextView name, description;
        CheckBox checkBox;
        RippleView content;

        public ModeViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.mode_img);
            name = view.findViewById(R.id.mode_name);
            description = view.findViewById(R.id.mode_description);
            checkBox = view.findViewById(R.id.mode_checkbox);
            editButton = view.findViewById(R.id.iv_edit_mode);
            editDivider = view.findViewById(R.id.iv_edit_mode_divide);
            content = view.findViewById(R.id.mode_content);
        }
    }

    /**
     * Builds a fresh list on each call: prolong (-1001), general (-1002) and sleep (-1003) with
     * fixed configs, then the custom mode (-1004) last. It uses adapter and getActivity() without
     * null checks, so it relies on onCreateView having run and on the fragment being attached.
     */
    private void refreshModes() {

        TimeoutOption timeout;
        ModeConfig modeConfig;

        Context context = getActivity();
        MMKV sp = BatteryPrefs.getMmkv();
        // The default of true means the key has never been written, which is treated as the first
        // visit.
        boolean isFirstEnter = sp.getBoolean("is_first_enter_mode", true);

        ModeAdapter modeAdapter = adapter;
        BrightnessLevel brightnessLevel = BrightnessLevel.PERCENT_10;
        BrightnessLevel autoBrightnessLevel = BrightnessLevel.AUTO;
        BrightnessLevel percent_5_level = BrightnessLevel.PERCENT_5;

        modes = new ArrayList<>();
        Mode prolongMode = new Mode(-1001, R.drawable.icon_prolong, context.getString(R.string.mode_prolong), context.getString(R.string.mode_prolong_description));
        ModeConfig prolongConfig = new ModeConfig();
        prolongConfig.setBrightness(percent_5_level);
        prolongConfig.setTimeout(TimeoutOption.SEC_15);
        prolongConfig.setVibrate(false);
        prolongConfig.setWifi(false);
        prolongConfig.setBluetooth(false);
        prolongConfig.setSync(false);
        prolongConfig.setHaptic(false);
        prolongMode.setConfig(prolongConfig);
        modes.add(prolongMode);
        Mode generalMode = new Mode(-1002, R.drawable.icon_charging, context.getString(R.string.mode_general), context.getString(R.string.mode_general_description));
        ModeConfig generalConfig = new ModeConfig();
        generalConfig.setBrightness(autoBrightnessLevel);
        generalConfig.setTimeout(TimeoutOption.SEC_30);
        generalConfig.setVibrate(true);
        generalConfig.setWifi(false);
        generalConfig.setBluetooth(false);
        generalConfig.setSync(false);
        generalConfig.setHaptic(false);
        generalMode.setConfig(generalConfig);
        modes.add(generalMode);
        Mode sleepMode = new Mode(-1003, R.drawable.icon_sleepmode, context.getString(R.string.mode_sleep), context.getString(R.string.mode_sleep_description));
        ModeConfig sleepConfig = new ModeConfig();
        sleepConfig.setBrightness(brightnessLevel);
        sleepConfig.setTimeout(TimeoutOption.SEC_15);
        sleepConfig.setVibrate(false);
        sleepConfig.setWifi(false);
        sleepConfig.setBluetooth(false);
        sleepConfig.setSync(false);
        sleepConfig.setHaptic(false);
        sleepMode.setConfig(sleepConfig);
        modes.add(sleepMode);
        List<Mode> modeList = modes;
        int id = -1004;
        // These hold the 50, 80 and 100 percent levels. On the first visit newMax is then
        // overwritten with whatever brightness the seeded config gets.
        BrightnessLevel samsung_max_brightness = BrightnessLevel.PERCENT_50;
        BrightnessLevel newMax = BrightnessLevel.PERCENT_80;
        BrightnessLevel normalMax = BrightnessLevel.PERCENT_100;
        MMKV customModeSp = BatteryPrefs.getMmkv();
        String customName;
        // On the first visit the name comes from a string resource. Afterwards it comes from the
        // store, falling back to "My mode".
        if (isFirstEnter) {
            customName = context.getString(R.string.mode_mymode);
        } else {
            customName = customModeSp.getString("custom_mode_name", "My mode");
        }
        Mode customMode = new Mode(id, R.drawable.icon_my_mode, customName, context.getString(R.string.mode_custom_description));
        if (isFirstEnter) {
            // first visit: seed the custom mode from the current system settings
            modeConfig = new ModeConfig();
            int brightnessMode = 0;
            try {
                // If the read throws, brightnessMode stays 0 and manual brightness is assumed.
                brightnessMode = Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Automatic brightness maps straight to the AUTO level and skips the percentage
            // reading.
            if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                newMax = autoBrightnessLevel;
            } else {
                int brightnessPercent = 0;
                try {
                    // The raw 0–255 value becomes a whole percent by integer division; for
                    // example, 180 gives 18000 / 255 = 70. If the read throws, the percent stays
                    // 0.
                    brightnessPercent = (Settings.System.getInt(context.getContentResolver(), "screen_brightness") * 100) / 255;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Mapping: 100 goes to PERCENT_100, 70–99 keeps newMax at PERCENT_80, 20–69 goes
                // to PERCENT_50, and 10–19 goes to PERCENT_10. Anything lower, including a failed
                // read, goes to PERCENT_5. For example, 50 / 255 gives 19, which lands on
                // PERCENT_10.
                if (brightnessPercent == 100) {
                    newMax = normalMax;
                } else if (brightnessPercent < 100 && brightnessPercent >= 70) {
                    newMax = newMax;
                } else if (brightnessPercent < 70 && brightnessPercent >= 20) {
                    newMax = samsung_max_brightness;
                } else if (brightnessPercent < 20 && brightnessPercent >= 10) {
                    newMax = brightnessLevel;
                } else {
                    newMax = percent_5_level;
                }
            }
            modeConfig.setBrightness(newMax);
            long j = 0;
            try {
                // If the read fails, j stays 0, which matches no option below and so falls through
                // to SEC_30.
                j = (long) Settings.System.getInt(context.getContentResolver(), "screen_off_timeout");
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            // Only exact millisecond matches count. For example, 15000 gives SEC_15, while a value
            // such as 20000 falls back to SEC_30.
            if (j == TimeUnit.SECONDS.toMillis(15)) {
                timeout = TimeoutOption.SEC_15;
            } else if (j == TimeUnit.SECONDS.toMillis(30)) {
                timeout = TimeoutOption.SEC_30;
            } else if (j == TimeUnit.MINUTES.toMillis(1)) {
                timeout = TimeoutOption.MIN_01;
            } else if (j == TimeUnit.MINUTES.toMillis(2)) {
                timeout = TimeoutOption.MIN_02;
            } else if (j == TimeUnit.MINUTES.toMillis(5)) {
                timeout = TimeoutOption.MIN_05;
            } else if (j == TimeUnit.MINUTES.toMillis(10)) {
                timeout = TimeoutOption.MIN_10;
            } else if (j == TimeUnit.MINUTES.toMillis(30)) {
                timeout = TimeoutOption.MIN_30;
            } else {
                timeout = TimeoutOption.SEC_30;
            }
            modeConfig.setTimeout(timeout);
            // Vibrate is on only when the ringer is in vibrate mode; silent and normal both count
            // as off.
            modeConfig.setVibrate(((AudioManager) context.getSystemService("audio")).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
            boolean isOn = false;
            WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
            if (wifiManager != null) {
                isOn = wifiManager.isWifiEnabled();
            }
            modeConfig.setWifi(isOn);
            BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService("bluetooth")).getAdapter();
            // A device without a Bluetooth adapter is recorded as Bluetooth off.
            modeConfig.setBluetooth(adapter != null ? adapter.isEnabled() : false);
            modeConfig.setSync(ContentResolver.getMasterSyncAutomatically());
            boolean is_enable = false;
            try {
                // Any nonzero setting counts as enabled. If the read throws, haptic feedback is
                // recorded as off.
                is_enable = Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled") != 0;
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            modeConfig.setHaptic(is_enable);
        
            // Saving the config and clearing the first-visit flag makes the next call take the
            // stored branch. The custom mode is also marked as the selected one.
            ToastUtils.saveConfig(modeConfig, customModeSp);
            customModeSp.putBoolean("is_first_enter_mode", false);
            customModeSp.putInt("selected_mode_id", -1004);

        } else {
            modeConfig = new ModeConfig();
            // The stored int is matched against each level's getValue(). A missing key, or a value
            // that matches no level, leaves the brightness at AUTO.
            int readBrightness = customModeSp.getInt("screen_brightness", autoBrightnessLevel.getValue());
            if (!(readBrightness == autoBrightnessLevel.getValue())) {
                if (readBrightness == percent_5_level.getValue()) {
                    autoBrightnessLevel = percent_5_level;
                } else if (readBrightness != brightnessLevel.getValue()) {
                    if (readBrightness == samsung_max_brightness.getValue()) {
                        autoBrightnessLevel = samsung_max_brightness;
                    } else if (readBrightness == newMax.getValue()) {
                        autoBrightnessLevel = newMax;
                    } else if (readBrightness == normalMax.getValue()) {
                        autoBrightnessLevel = normalMax;
                    } else {
                        autoBrightnessLevel = autoBrightnessLevel;
                    }
                } else {
                    autoBrightnessLevel = brightnessLevel;
                }
            }
            modeConfig.setBrightness(autoBrightnessLevel);
            // As with the system read, only an exact match picks an option, and anything else
            // becomes SEC_30.
            long readTimeout = customModeSp.getLong("screen_timeout", TimeoutOption.SEC_30.getValue());
            if (readTimeout == TimeoutOption.SEC_15.getValue()) {
                timeout = TimeoutOption.SEC_15;
            } else if (readTimeout == TimeoutOption.SEC_30.getValue()) {
                timeout = TimeoutOption.SEC_30;
            } else if (readTimeout == TimeoutOption.MIN_01.getValue()) {
                timeout = TimeoutOption.MIN_01;
            } else if (readTimeout == TimeoutOption.MIN_02.getValue()) {
                timeout = TimeoutOption.MIN_02;
            } else if (readTimeout == TimeoutOption.MIN_05.getValue()) {
                timeout = TimeoutOption.MIN_05;
            } else if (readTimeout == TimeoutOption.MIN_10.getValue()) {
                timeout = TimeoutOption.MIN_10;
            } else if (readTimeout == TimeoutOption.MIN_30.getValue()) {
                timeout = TimeoutOption.MIN_30;
            } else {
                timeout = TimeoutOption.SEC_30;
            }
            modeConfig.setTimeout(timeout);
            // Keys missing from the store read as false, so those features default to off.
            modeConfig.setVibrate(customModeSp.getBoolean("is_vibrate", false));
            modeConfig.setWifi(customModeSp.getBoolean("is_wifi_on", false));
            modeConfig.setBluetooth(customModeSp.getBoolean("is_bluetooth_on", false));
            modeConfig.setSync(customModeSp.getBoolean("is_sync_on", false));
            modeConfig.setHaptic(customModeSp.getBoolean("is_haptic_feedback_on", false));
        }
        
        customMode.setConfig(modeConfig);
        modeList.add(customMode);
        // The adapter takes this new list as is. Rows rebind from it only after the
        // notifyDataSetChanged call below.
        modeAdapter.items = modes;
        // With no stored selection, the custom mode (-1004) is shown as checked.
        adapter.selectedId = sp.getInt("selected_mode_id", -1004);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new ModeAdapter();
        recyclerView.setAdapter(adapter);
        // The receiver is registered here and unregistered in onDestroyView, so it is active only
        // while the view exists.
        getActivity().registerReceiver(applyModeReceiver, new IntentFilter("apply_mode_broadcast"));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that is not registered throws, so any exception is printed and
        // ignored.
        try {
            getActivity().unregisterReceiver(applyModeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up changes made elsewhere, such as edits saved while
        // ModeEditActivity was open.
        refreshModes();
    }
}
