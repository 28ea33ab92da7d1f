package com.battery.util;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.Toast;

import com.tencent.mmkv.MMKV;
import com.welrovan.oreo.R;

import java.util.List;
import java.util.Map;

import app.battery.advanced.JunkFragment;
import app.battery.model.ModeConfig;
import app.system.ThemePrefs;
import cleaner.cache.CacheGroup;
import cleaner.cache.CacheListAdapter;

/**
 * Toasts and settings writes of the battery tools: applying and storing a power mode, and the
 * confirmation before big files are selected for deletion.
 */
public class ToastUtils {

    /** Says that the system refused the change for want of a permission (e.g. Do Not Disturb access). */
    public static void showNoPermissionToast(Context context) {
        Toast.makeText(context, R.string.no_permission_toast, Toast.LENGTH_SHORT).show();
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeToast(Context context, String text, int duration) {
        return makeText(context, text, duration);
    }

    /**
     * Whether a mode cannot be applied yet: the system settings are not writable for this app
     * (the screen to allow it is then opened).
     */
    public static boolean cannotApply(Context context) {
        return !ThemePrefs.checkWritePermission(context);
    }

    public static boolean isEditBlocked(Context context) {
        return cannotApply(context);
    }

    /** Sets the mode's brightness, timeout, vibrate, Wi-Fi, Bluetooth, sync and touch feedback. */
    public static void applyConfig(Context context, ModeConfig config) {
        ContentResolver resolver = context.getContentResolver();
        ModeConfig.BrightnessLevel brightness = config.getBrightness();
        if (brightness == ModeConfig.BrightnessLevel.AUTO) {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness.getValue());
        }
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, (int) config.getTimeout().getValue());
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, config.isHapticFeedback() ? 1 : 0);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            if (config.isVibrate()) {
                audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else if (audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        } catch (SecurityException e) {
            showNoPermissionToast(context);
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            wifi.setWifiEnabled(config.isWifi());
        }
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth != null) {
            try {
                if (config.isBluetooth()) {
                    bluetooth.enable();
                } else {
                    bluetooth.disable();
                }
            } catch (SecurityException e) {
                showNoPermissionToast(context);
            }
        }
        ContentResolver.setMasterSyncAutomatically(config.isSync());
    }

    /** Stores the mode's settings as the custom mode reads them back. */
    public static void saveConfig(ModeConfig config, MMKV store) {
        store.putInt("screen_brightness", config.getBrightness().getValue());
        store.putLong("screen_timeout", config.getTimeout().getValue());
        store.putBoolean("is_vibrate", config.isVibrate());
        store.putBoolean("is_wifi_on", config.isWifi());
        store.putBoolean("is_bluetooth_on", config.isBluetooth());
        store.putBoolean("is_sync_on", config.isSync());
        store.putBoolean("is_haptic_feedback_on", config.isHapticFeedback());
        store.commit();
    }

    /** Asks before one big file is selected; yes selects it and counts its size. */
    public static void showBigFileDialog(Context context, String message, CacheGroup item, CacheListAdapter adapter,
                                         int groupPosition, List<List<Map<String, CacheGroup>>> children) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        JunkFragment.selectedSize += item.getSize();
                    }
                    adapter.updateGroupSelection(groupPosition, children);
                    adapter.notifyDataSetChanged();
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Asks before all big files are selected; yes selects them, checks the group and counts them. */
    public static void showAllBigFilesDialog(Context context, String message, CacheListAdapter adapter, int groupPosition,
                                             List<List<Map<String, CacheGroup>>> children, CheckBox checkBox, boolean[] selectedGroups) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    for (Map<String, CacheGroup> child : children.get(groupPosition)) {
                        CacheGroup big = child.get("big");
                        if (big != null && !big.isChecked()) {
                            big.setChecked(true);
                            JunkFragment.selectedSize += big.getSize();
                        }
                    }
                    selectedGroups[groupPosition] = true;
                    checkBox.setChecked(true);
                    adapter.notifyDataSetChanged();
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
