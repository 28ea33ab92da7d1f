/*
 * Shows the result card after a clean or a cooling pass, plus a list of follow-up cards. A "Clean"
 * argument becomes a standby-extension title whose count is added to the stored
 * "add_clean_lifetime" bonus and announced by the app-internal broadcast BatteryHomeFragment
 * listens for; a zero count shows the remaining-time estimate instead, and "cooler" shows a
 * normal-temperature text. Card clicks open storage settings, a power-usage screen or
 * ModeListFragment.
 */
package app.battery.advanced;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cleaner.adapter.CardAdapter;
import app.system.DrawableUtils;
import com.battery.battery.BatteryActivity;
import com.battery.battery.BatteryPrefs;
import com.battery.util.AppUtils;
import com.welrovan.oreo.R;

public class CardFragment extends Fragment implements CardAdapter.CardClickListener {

    private AppCompatActivity activity;
    private TextView titleText;
    private RecyclerView cardList;
    private CardAdapter cardAdapter;
    /**
     * Set only when the host activity implements the listener; used when opening ModeListFragment.
     */
    private BatteryHomeFragment.OnTitleChangeListener titleListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();
        if (activity instanceof BatteryHomeFragment.OnTitleChangeListener) {
            titleListener = (BatteryHomeFragment.OnTitleChangeListener) activity;
        }
        View view = inflater.inflate(R.layout.card_layout, container, false);
        Bundle bundle = getArguments();
        titleText = view.findViewById(R.id.cooler_card_title);
        if (bundle != null) {
            if (bundle.containsKey("Clean")) {
                // The count is adjusted by the stored charge level: levels 0 and 1 force it to 1,
                // levels 2 to 5 cap it at 4, and levels 6 to 10 keep it as passed.
                int clean = bundle.getInt("Clean");
                int l = BatteryPrefs.getInt(activity, "battery_level", 0);
                if (l >= 0 && l <= 1) {
                    clean = 1;
                } else if (l <= 5 && l > 1) {
                    if (clean >= 4) {
                        clean = 4;
                    }
                } else if (l <= 5 || l > 10) {
                    long lifetime = BatteryPrefs.getLong(activity, "battery_lifetime", 15L);
                    if (lifetime / 4 >= 1) {
                        clean = (int) (((long) clean) * lifetime / 4);
                    } else {
                        clean *= 1;
                    }
                }
                // The title states twice the count in minutes while the bonus grows by the count
                // itself; with 11 the title reads 22 minutes and the bonus rises by 11.
                if (clean != 0) {
                    titleText.setText(activity.getResources().getString(R.string.standy_extended) + " " + clean * 2 + " " + activity.getResources().getString(R.string.minutes));
                    clean += BatteryPrefs.getInt(activity, "add_clean_lifetime", 0);
                    // Restarts the "clean_time" timer that
                    // BatteryHomeFragment.refreshCleanLifetime checks before decaying the bonus.
                    AppUtils.resetTime(activity, "clean_time");
                    BatteryPrefs.putInt(activity, "add_clean_lifetime", clean);
                    Intent intent = new Intent();
                    intent.setAction("com.battery.fragment.mObservedReceiver");
                    // setPackage limits delivery to this app's receivers, such as
                    // BatteryHomeFragment's, which redraws its estimate while registered.
                    intent.setPackage(activity.getPackageName());
                    activity.sendBroadcast(intent);
                } else {

                    // A zero count, e.g. when CleanAppFragment cleaned nothing, shows the same
                    // estimate as BatteryHomeFragment.updateBatteryInfo without zero padding;
                    // level 50 with the default lifetime 15 reads 12 hours 30 minutes.
                    long batteryLifetime = BatteryPrefs.getLong(activity, "battery_lifetime", l <= 10 ? 9L : 15L);
                    float time = (float) (batteryLifetime * ((long) l) + ((long) (BatteryPrefs.getInt(activity, "add_clean_lifetime", 0) + BatteryPrefs.getInt(activity, "add_advanced_time", 0))));
                    int hour = (int) (time / 60.0f);
                    StringBuilder stringBuilder = new StringBuilder(activity.getResources().getString(R.string.time_left) + " ");
                    stringBuilder.append(String.valueOf(hour) + " " + activity.getResources().getString(R.string.hour) + " ");
                    stringBuilder.append(String.valueOf((int) (time % 60.0f)) + " " + activity.getResources().getString(R.string.minute));
                    titleText.setText(stringBuilder.toString());
                }
            } else if (bundle.containsKey("cooler")) {
                titleText.setText(activity.getResources().getString(R.string.temp_normal));
            }
        }
        cardList = view.findViewById(R.id.card);
        cardList.setLayoutManager(new LinearLayoutManager(activity));
        cardList.setNestedScrollingEnabled(false);
        cardAdapter = new CardAdapter(activity);
        cardAdapter.setListener(this);
        cardList.setItemAnimator(new DefaultItemAnimator());
        cardList.setAdapter(cardAdapter);
        return view;
    }


    @Override
    public void onCardItemClick(View view, int position) {
         // Position 0 opens internal storage settings, 1 the power-usage screen or the vendor
         // activity on one brand and model, and 2 pushes the current title and opens
         // ModeListFragment tagged "card_content".
         if (position == 0) {
            Intent intent1=new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
            DrawableUtils.startActivitySafe(getActivity(), intent1);
        } else if (position==1){

            try {
                if (TextUtils.equals("HONOR", Build.BRAND)&&TextUtils.equals("BLN-AL10", Build.MODEL)){
                    ComponentName componentName=new ComponentName("com.huawei.systemmanager","com.huawei.systemmanager.power.ui.HwPowerManagerActivity");
                    BatteryPrefs.startComponent(activity,componentName,null);
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Request code 2 comes back to onActivityResult, which only passes it to the
                    // superclass.
                    startActivityForResult(intent, 2);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (position==2){
             activity.getSupportFragmentManager().beginTransaction()
                     .replace(R.id.fragment_container, new ModeListFragment(), "card_content").addToBackStack(null)
                     .commitAllowingStateLoss();
             BatteryActivity.titleStack.push(BatteryActivity.currentTitle);
             BatteryActivity.currentTitle = activity.getString(R.string.mode_fragment_title);
             if (titleListener != null) {
                 titleListener.onTitleChanged(activity.getString(R.string.mode_fragment_title));
             }
         }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
