package com.torrovex.launcher.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alrodex.preferences.MMKVTwoStatePrefernce;
import com.tencent.mmkv.MMKV;
import com.torrovex.ad.billing.PrimeActivity;
import com.torrovex.launcher.setting.fragment.GesturePreFragment;
import com.torrovex.launcher.setting.fragment.LauncherSettingFragment;
import com.torrovex.launcher.setting.fragment.SettingPreFragment;
import com.welrovan.oreo.R;

/**
 * The launcher settings: the settings home, and the pages its rows open. A section tag
 * ("gueture") opens the gesture page directly.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends AppCompatActivity implements PreferenceFragment.OnPreferenceStartFragmentCallback {
    private static final String TAG_FRAGMENT = "SETTINGS_FRAGMENT";

    public static void startLauncherSetting(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    /** Opens the settings at one section, such as "gueture" for the gestures. */
    public static void startLauncherSetting(Context context, String section) {
        context.startActivity(new Intent(context, SettingsActivity.class).putExtra("extra_section", section)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Whether prime has been bought; billing stores it. */
    public boolean isCharge() {
        return MMKV.defaultMMKV().getBoolean("is_purchased", false);
    }

    /**
     * Until prime is bought, the row opens the prime page instead of its setting; a check box,
     * which is toggled before its click listener runs, refuses the change.
     */
    public static void setupPrimePreferenceClick(Context context, Preference preference) {
        preference.setOnPreferenceClickListener(p -> {
            if (MMKV.defaultMMKV().getBoolean("is_purchased", false) || !(context instanceof Activity)) {
                return false;
            }
            PrimeActivity.startActivity((Activity) context);
            return true;
        });
        if (preference instanceof MMKVTwoStatePrefernce) {
            preference.setOnPreferenceChangeListener((p, value) ->
                    MMKV.defaultMMKV().getBoolean("is_purchased", false) || !(context instanceof Activity));
        }
    }

    /** The label of the home activity the system resolves, "" when it has none. */
    public static String getDefaultLauncherTitle(Context context, String appPackage, String appClassName,
            String activityPackage, String activityName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getActivityInfo(new ComponentName(activityPackage, activityName), 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            SettingPreFragment fragment = "gueture".equals(getIntent().getStringExtra("extra_section"))
                    ? new GesturePreFragment() : new LauncherSettingFragment();
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, TAG_FRAGMENT).commitNow();
        }
        getFragmentManager().addOnBackStackChangedListener(this::updateTitle);
        updateTitle();
    }

    private void updateTitle() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof SettingPreFragment) {
            setTitle(((SettingPreFragment) fragment).getTitle());
        }
    }

    /** A row that names a page opens that page over this one. */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        Fragment fragment = Fragment.instantiate(this, pref.getFragment(), pref.getExtras());
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .addToBackStack(pref.getKey()).commit();
        getFragmentManager().executePendingTransactions();
        updateTitle();
        return true;
    }

    /** A pattern made for the security page comes back here; the page that asked gets it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (requestCode == 1102 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
