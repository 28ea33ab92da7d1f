package com.torrovex.launcher.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrovan.oreo.R;

/**
 * The launcher settings.
 */
public class SettingsActivity extends AppCompatActivity {
    public static void startLauncherSetting(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    /** Opens the settings at one section, such as "gueture" for the gestures. */
    public static void startLauncherSetting(Context context, String section) {
        context.startActivity(new Intent(context, SettingsActivity.class).putExtra("extra_section", section)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }
}
