package com.torrovex.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

/**
 * Airplane mode: index 1 means on. Apps may not switch it, so a tap opens the system screen where
 * the user does; the tile follows the mode's change broadcast.
 */
public class AirplaneSwitch extends SwitchTemplate {
    private ImageView img;
    private int[] icons = {
            R.drawable.switch_airplane_off,
            R.drawable.switch_airplane_on
    };
    private BroadcastReceiver airplaneMode = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onStatChange(0, getStat());
        }
    };

    @Override
    public void onTap() {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLongTap() {}

    @Override
    public int getStat() {
        return Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0 ? 1 : 0;
    }

    @Override
    public void onCreate(ImageView img) {
        this.img = img;
        img.setImageResource(icons[getStat()]);
        getContext().registerReceiver(airplaneMode, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(airplaneMode);
    }

    @Override
    public void onStatChange(int novalue, int status) {
        img.setImageResource(icons[status]);
    }

    @Override
    public String getName() {
        return name;
    }

    public AirplaneSwitch(Activity activity) {
        super(activity);
        name = activity.getResources().getString(R.string.switch_airplaneswitch);
    }
}
