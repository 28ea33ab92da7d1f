package com.battery.battery;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.oreo.R;

import java.util.Stack;

import app.battery.advanced.BatteryHomeFragment;
import app.battery.advanced.JunkFragment;

/**
 * The battery tools, or the junk cleaner (EXTRA_JUNK): the home screen and the pages it opens (boost, modes, results), one over the
 * other in fragment_container, each with its title; back returns to the page and title before.
 */
public class BatteryActivity extends AppCompatActivity implements BatteryHomeFragment.OnTitleChangeListener {
    /** Opens the junk cleaner instead of the battery home. */
    public static final String EXTRA_JUNK = "junk";
    public static Stack<String> titleStack = new Stack<>();
    public static String currentTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity);
        registerReceiver(BatteryPrefs.monitor, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        boolean junk = getIntent().getBooleanExtra(EXTRA_JUNK, false);
        String homeTitle = getString(junk ? R.string.junk_title : R.string.battery_title);
        if (savedInstanceState == null) {
            titleStack.clear();
            onTitleChanged(homeTitle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    junk ? new JunkFragment() : new BatteryHomeFragment()).commitNow();
        } else {
            onTitleChanged(currentTitle != null ? currentTitle : homeTitle);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        currentTitle = title;
        setTitle(title);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !titleStack.isEmpty()) {
            onTitleChanged(titleStack.pop());
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(BatteryPrefs.monitor);
        super.onDestroy();
    }
}
