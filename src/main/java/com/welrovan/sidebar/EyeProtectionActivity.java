package com.welrovan.sidebar;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.SystemBarUtils;
import com.welrovan.sidebar.view.EyeProtectionOverlay;
import com.welrovan.sidebar.view.SwitchView;

import java.util.Locale;

/**
 * Eye-protection settings: the overlay on or off, its daily schedule, its strength and how much
 * it dims the screen. Each change is stored and applied to the overlay at once.
 */
public class EyeProtectionActivity extends AppCompatActivity implements SwitchView.OnSwitchClickListener {
    private static final int[] ROWS = {R.id.eye_switch_enable, R.id.eye_switch_schedule, R.id.eye_start_time, R.id.eye_end_time};
    private EyeProtectionOverlay overlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eye_protection_activity);
        overlay = EyeProtectionOverlay.getInstance(this);
        for (int i = 0; i < ROWS.length; i++) {
            ((SwitchView) findViewById(ROWS[i])).setOnSwitchListener(this, i);
        }
        ((SwitchView) findViewById(R.id.eye_start_time)).setTime(SidebarUtils.getProtectionStartTime(this));
        ((SwitchView) findViewById(R.id.eye_end_time)).setTime(SidebarUtils.getProtectionEndTime(this));
        SeekBar opacity = findViewById(R.id.eye_opacity);
        opacity.setProgress(SidebarUtils.getEyeProtectionColor(this));
        opacity.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SidebarUtils.setEyeProtectionColor(EyeProtectionActivity.this, progress);
                overlay.setOpacity(progress);
            }
        });
        SeekBar dim = findViewById(R.id.eye_dim);
        dim.setProgress(Math.round(SidebarUtils.getEyeProtectionBrightness(this) * 100));
        dim.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SidebarUtils.setEyeProtectionBrightness(EyeProtectionActivity.this, progress / 100f);
                overlay.setDimAmount(progress / 100f);
            }
        });
    }

    /** A tap on row index: 0 the overlay, 1 the schedule, 2 and 3 its start and end. */
    public void onViewClick(View view, int index) {
        if (index == 0) {
            if (!SystemBarUtils.hasOverlayPermission(this)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                return;
            }
            boolean enable = !SidebarUtils.isEyeProtectionEnabled(this);
            SidebarUtils.setEyeProtectionEnabled(this, enable);
            if (enable) {
                overlay.show();
            } else {
                overlay.hide();
            }
        } else if (index == 1) {
            SidebarUtils.setProtectionTimingEnabled(this, !SidebarUtils.isProtectionTimingEnabled(this));
            overlay.updateSchedule();
        } else {
            final boolean start = index == 2;
            String[] time = (start ? SidebarUtils.getProtectionStartTime(this) : SidebarUtils.getProtectionEndTime(this)).split(":");
            new TimePickerDialog(this, (picker, hour, minute) -> {
                String value = String.format(Locale.US, "%02d:%02d", hour, minute);
                SidebarUtils.setProtectionTime(this, start, value);
                ((SwitchView) findViewById(ROWS[index])).setTime(value);
                overlay.updateSchedule();
            }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
        }
    }

    private abstract static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
