package com.battery.battery;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;

/**
 * The battery tools' store, and the monitor that keeps its battery keys from the battery
 * broadcast: "battery_level" (%), "battery_temperature" (°C) and "battery_lifetime" (minutes of
 * use per % of charge, measured while discharging).
 */
public class BatteryPrefs {
    public static MMKV getMmkv() {
        return MMKV.mmkvWithID("battery_prefs");
    }

    public static int getInt(Context context, String key, int defValue) {
        return getMmkv().getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getMmkv().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getMmkv().getLong(key, defValue);
    }

    /** Starts another app's screen, if it is there. */
    public static void startComponent(Context context, ComponentName component, Bundle extras) {
        Intent intent = new Intent().setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Keeps the battery keys from ACTION_BATTERY_CHANGED. */
    public static final BroadcastReceiver monitor = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent battery) {
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int level = scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
            MMKV store = getMmkv();
            boolean charging = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            int lastLevel = store.getInt("battery_level", -1);
            long now = System.currentTimeMillis();
            if (charging || lastLevel < 0 || level > lastLevel) {
                store.putLong("discharge_start", now).putInt("discharge_level", level);
            } else if (level < store.getInt("discharge_level", level)) {
                long minutes = (now - store.getLong("discharge_start", now)) / 60000;
                int used = store.getInt("discharge_level", level) - level;
                if (minutes > 0) {
                    store.putLong("battery_lifetime", Math.max(1, minutes / used));
                }
            }
            store.putInt("battery_level", level);
            store.putInt("battery_temperature", battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10);
            store.commit();
            // the open battery screen draws the new values
            context.sendBroadcast(new Intent("com.battery.fragment.mObservedReceiver").setPackage(context.getPackageName()));
        }
    };
}
