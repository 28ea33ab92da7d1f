package com.torrovex.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

/**
 * Location: index 1 means on. Apps may not switch it, so a tap opens the location settings; the
 * tile follows the providers' change broadcast.
 */
public class GPSSwitch extends SwitchTemplate {
    private ImageView img;
    private final LocationManager manager;
    private int[] icons = {
            R.drawable.switch_gps_off,
            R.drawable.switch_gps_on
    };
    private BroadcastReceiver locationMode = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onStatChange(0, getStat());
        }
    };

    @Override
    public void onTap() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
    }

    @Override
    public void onCreate(ImageView img) {
        this.img = img;
        img.setImageResource(icons[getStat()]);
        getContext().registerReceiver(locationMode, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(locationMode);
    }

    @Override
    public void onStatChange(int novalue, int status) {
        img.setImageResource(icons[status]);
    }

    @Override
    public String getName() {
        return name;
    }

    public GPSSwitch(Activity activity) {
        super(activity);
        manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        name = activity.getResources().getString(R.string.switch_gpsswitch);
    }
}
