/*
 * Shows the battery home screen: charge percent, temperature, an hours-and-minutes estimate and a
 * clipped battery icon, all read from BatteryPrefs, plus a clean-up button and a two-column
 * feature grid that open other screens in R.id.fragment_container. Between onResume and onStop a
 * BatteryReceiver listens for the app-internal "com.battery.fragment.mObservedReceiver" broadcast,
 * which CardFragment sends after storing a new bonus, and reruns updateBatteryInfo. Each onResume
 * also starts a thread that runs refreshCleanLifetime to shrink that bonus. Every screen switch
 * pushes the current title onto BatteryActivity.titleStack, replaces BatteryActivity.currentTitle
 * and notifies the activity.
 */
package app.battery.advanced;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cleaner.adapter.FeatureAdapter;
import app.battery.model.LevelDrawable;
import app.system.DrawableUtils;
import com.battery.battery.BatteryActivity;
import com.battery.battery.BatteryPrefs;
import com.battery.util.AppUtils;
import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

public class BatteryHomeFragment extends Fragment implements View.OnClickListener, FeatureAdapter.FeatureClickListener {

    /**
     * Animation state for shiftRunnable: level is the LevelDrawable level from 0 to 10000, rising
     * marks an upward sweep, and cycles counts finished sweeps.
     */
    private int level = 0;
    private ClipDrawable batteryDrawable;
    private ImageView shiftingView;
    private LevelDrawable shiftDrawable;
    private boolean rising;
    private int cycles = 0;
    private TextView electricityText;
    private TextView temperatureText;
    private TextView hourText;
    private TextView minText;
    private ImageView batteryIcon;
    private ImageView cleanUpButton;
    private RecyclerView featureList;
    private BatteryReceiver batteryReceiver;
    private FeatureAdapter featureAdapter;
    /**
     * Cached in onCreateView and used by every other method, so none of them may run before the
     * view is created.
     */
    private AppCompatActivity activity;
    /**
     * Set only when the host activity implements OnTitleChangeListener; otherwise it stays null
     * and only the static fields of BatteryActivity hear of title changes.
     */
    private OnTitleChangeListener titleListener;

    public BatteryHomeFragment() {
    }


    /**
     * Runs on a background thread from onResume and decays the stored "add_clean_lifetime" bonus,
     * which updateBatteryInfo adds as minutes.
     */
    static void refreshCleanLifetime(BatteryHomeFragment fragment) {
        int addLifetime = BatteryPrefs.getInt(fragment.activity, "add_clean_lifetime", 0);
        if (addLifetime != 0) {
            // More apps running now than the "clean_app_size" count stored after the last clean
            // takes one minute off the bonus per returned app. Example: bonus 20, stored 10 and 14
            // running give size 4 and a new bonus of 16.
            int size = AppUtils.listRunningApps(fragment.activity).size() - BatteryPrefs.getInt(fragment.activity, "clean_app_size", 0);
            boolean timeElapsed = AppUtils.isTimeElapsed(fragment.activity, "clean_time", 2);
            if (size > 0 && timeElapsed) {
                int clean_lifetime = addLifetime - size;
                // A negative result, e.g. bonus 3 with size 5, is stored as 0 rather than -2.
                if (clean_lifetime >= 0) {
                    BatteryPrefs.putInt(fragment.activity, "add_clean_lifetime", clean_lifetime);
                } else {
                    BatteryPrefs.putInt(fragment.activity, "add_clean_lifetime", 0);
                }
            }
        }
        // Once an "add_advanced_time" bonus exists and its "advanced_time" check passes, the clean
        // bonus is cleared; "add_advanced_time" itself is left as it is.
        if (BatteryPrefs.getInt(fragment.activity, "add_advanced_time", 0) != 0 && AppUtils.isTimeElapsed(fragment.activity, "advanced_time", 3)) {
            BatteryPrefs.putInt(fragment.activity, "add_clean_lifetime", 0);
        }
    }

    /**
     * Position 1 opens ModeListFragment on the back stack with its title; position 0 opens a
     * power-usage screen; other positions do nothing.
     */
    public void onFeatureClick(View view, int position) {
        if (position == 1) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ModeListFragment()).addToBackStack(null)
                    .commitAllowingStateLoss();
            BatteryActivity.titleStack.push(BatteryActivity.currentTitle);
            BatteryActivity.currentTitle = activity.getString(R.string.mode_fragment_title);
            if (titleListener != null) {
                titleListener.onTitleChanged(activity.getString(R.string.mode_fragment_title));
            }
            MobclickAgent.onEvent(activity, "battery_home_mode");

        }else if (position==0){

            try {
                // On one specific brand and model a vendor power-manager activity is launched by
                // component name instead of the standard action; the catch keeps a failed launch
                // from crashing the click.
                if (TextUtils.equals("HONOR", Build.BRAND)&&TextUtils.equals("BLN-AL10", Build.MODEL)){
                    ComponentName componentName=new ComponentName("com.huawei.systemmanager","com.huawei.systemmanager.power.ui.HwPowerManagerActivity");
                    BatteryPrefs.startComponent(activity,componentName,null);
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DrawableUtils.startActivitySafe(activity, intent);
                    MobclickAgent.onEvent(activity, "battery_home_ranking");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the clean-up button registers this listener, so each call opens CleanAppFragment on the
     * back stack and switches to the clean-up title.
     */
    @Override
    public void onClick(View v) {
        CleanAppFragment cleanAppFragment = new CleanAppFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, cleanAppFragment).addToBackStack(null).commitAllowingStateLoss();
        BatteryActivity.titleStack.push(BatteryActivity.currentTitle);
        BatteryActivity.currentTitle = activity.getString(R.string.battery_clean_up);
        if (titleListener != null) {
            titleListener.onTitleChanged(activity.getString(R.string.battery_clean_up));
        }
        MobclickAgent.onEvent(activity, "battery_home_boost");
    }

    // Sweeps the shifting drawable's level from 0 up to 10000, two times in total
    Runnable shiftRunnable = new Runnable() {
        // Each run raises the level by 100 and reposts itself without delay, so one sweep takes
        // 100 steps; reaching 10000 counts a cycle and snaps the level to 0, and the next run
        // starts rising again. After the second cycle the level stays at 0 and nothing is posted.
        public void run() {
            if (cycles != 2) {
                if (level <= 0) {
                    rising = true;
                }
                if (level >= 10000) {
                    cycles++;
                    rising = false;
                }
                if (rising) {
                    level += 100;
                } else {
                    level = 0;
                }
                shiftDrawable.setLevel(level);
                shiftingView.post(shiftRunnable);
            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();
        if (activity instanceof OnTitleChangeListener) {
            titleListener = (OnTitleChangeListener) activity;
        }
        View view = inflater.inflate(R.layout.battery_layout, container, false);
        electricityText = view.findViewById(R.id.electricity);
        temperatureText = view.findViewById(R.id.temperature);
        hourText = view.findViewById(R.id.hour);
        minText = view.findViewById(R.id.min);
        batteryIcon = view.findViewById(R.id.battery_icon);
        cleanUpButton = view.findViewById(R.id.clean_up);
        cleanUpButton.setOnClickListener(this);
        shiftingView = view.findViewById(R.id.shifting_view);
        featureList = view.findViewById(R.id.feature);
        featureList.setNestedScrollingEnabled(false);
        // Two vertical columns with reverseLayout true, so items are laid out from the bottom up.
        featureList.setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, true));
        featureAdapter = new FeatureAdapter(activity);
        featureAdapter.setListener(this);
        featureList.setAdapter(featureAdapter);
        batteryReceiver = new BatteryReceiver();
        // The sweep runs only when the launching intent carries SHOULD_PLAY_SHIFTING_VIEW true,
        // starting 1000 ms later; otherwise shiftDrawable stays null and shiftRunnable is never
        // posted.
        if (getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra("SHOULD_PLAY_SHIFTING_VIEW", false)) {
            shiftingView.setVisibility(View.VISIBLE);
            shiftDrawable = new LevelDrawable(ContextCompat.getDrawable(activity, R.drawable.boost_btn_shifting_view), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            shiftingView.setImageDrawable(shiftDrawable);
            shiftingView.postDelayed(shiftRunnable, 1000);
        }
        return view;
    }

    public void onResume() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.battery.fragment.mObservedReceiver");
        if (this.batteryReceiver == null) {
            this.batteryReceiver = new BatteryReceiver();
        }
        activity.registerReceiver(this.batteryReceiver, intentFilter);
        // App listing in refreshCleanLifetime runs off the main thread; updateBatteryInfo below
        // does not wait for it, so a decayed bonus shows on a later update.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshCleanLifetime(BatteryHomeFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        updateBatteryInfo(activity);
        super.onResume();
    }

    private void updateBatteryInfo(Context context) {
        int battery = BatteryPrefs.getInt(context, "battery_level", 0);
        this.electricityText.setText(battery + "%");
        this.temperatureText.setText(BatteryPrefs.getInt(context, "battery_temperature", 0) + "℃");
        long batteryLifetime = BatteryPrefs.getLong(activity, "battery_lifetime", battery <= 10 ? 9L : 15L);
        // Remaining time in minutes
        float time = (float) (batteryLifetime * ((long) battery) + ((long) (BatteryPrefs.getInt(activity, "add_clean_lifetime", 0) + BatteryPrefs.getInt(activity, "add_advanced_time", 0))));
        // Example: level 50 with no stored lifetime uses 15, giving 750 minutes plus bonuses; 750
        // shows as "12" and "30". Level 8 defaults to 9, so 72 minutes shows as "01" and "12".
        int hour = (int) (time / 60.0f);
        int min = (int) (time % 60.0f);
        StringBuilder stringBuilder = new StringBuilder();
        if (hour < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(String.valueOf(hour));
        this.hourText.setText(stringBuilder.toString());
        stringBuilder.delete(0, stringBuilder.toString().length());
        if (min < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(String.valueOf(min));
        this.minText.setText(stringBuilder.toString());
        Drawable drawable;
        // Levels up to 5 use battery_min, 20 and above use battery_max, and 6 to 19 fall through
        // to battery_mid.
        if (battery <= 5) {
            drawable = ContextCompat.getDrawable(activity, R.drawable.battery_min);
        } else if (battery <= 5 || battery >= 20) {
            drawable = ContextCompat.getDrawable(activity, R.drawable.battery_max);
        } else {
            drawable = ContextCompat.getDrawable(activity, R.drawable.battery_mid);
        }
        ClipDrawable clipDrawable = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        this.batteryIcon.setImageDrawable(clipDrawable);
        this.batteryDrawable = (ClipDrawable) this.batteryIcon.getDrawable();
        // ClipDrawable levels run 0 to 10000, so percent times 100 shows the filled share; 50
        // percent clips the icon to half its width.
        this.batteryDrawable.setLevel(battery * 100);
    }

    /**
     * Nulling the field after unregistering keeps a second onStop from unregistering again and
     * makes onResume build a fresh receiver.
     */
    public void onStop() {
        BatteryReceiver batteryReceiver = this.batteryReceiver;
        if (batteryReceiver != null) {
            activity.unregisterReceiver(batteryReceiver);
            this.batteryReceiver = null;
        }
        super.onStop();
    }

    public interface OnTitleChangeListener {
        void onTitleChanged(String title);
    }

    class BatteryReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.battery.fragment.mObservedReceiver")) {
                BatteryHomeFragment.this.updateBatteryInfo(context);
            }
        }
    }
}
