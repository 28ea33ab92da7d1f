package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

/**
 * The sidebar's battery card: the charge level from the battery broadcast, kept up to date while
 * the sidebar lives; a tap opens the battery tools.
 */
public class BatteryViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final TextView levelText;
    private final ProgressBar levelBar;
    final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show(intent);
        }
    };

    public BatteryViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        levelText = itemView.findViewById(R.id.battery_level);
        levelBar = itemView.findViewById(R.id.battery_progress);
        show(context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        itemView.setOnClickListener(v -> context.startActivity(new Intent(context, com.battery.battery.BatteryActivity.class)));
    }

    public View getBatteryView() {
        return itemView;
    }

    /** Shows the level of the last battery broadcast again. */
    public void refresh() {
        show(context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    private void show(Intent battery) {
        if (battery == null) {
            return;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int percent = scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
        levelText.setText(context.getString(R.string.battery_level_card, percent));
        levelBar.setProgress(percent);
    }
}
