/*
 * Runs the clean-up screen: a progress ring ticks from 0 to 100 every 40 ms while the apps to
 * clean sit in a five-column grid. CleanHandler's message 1 checks whether a clean may run, shows
 * the apps and starts a thread that kills their background processes, then sets scanDone and
 * cleanedCount; progressRunnable then sends message 2 in even steps so the icons vanish a row at a
 * time by 90 percent. At 100 the screen is swapped for CardFragment with cleanedCount as its
 * "Clean" argument. The apps list is shared by the main thread and the worker thread.
 */
package app.battery.advanced;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cleaner.adapter.AppListAdapter2;
import app.cleaner.model.AppInfo2;
import com.battery.battery.BatteryActivity;
import com.battery.battery.BatteryPrefs;
import com.battery.util.AppUtils;
import com.battery.util.ToastUtils;
import com.battery.view.CirCleProgressView;
import com.welrovan.oreo.R;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CleanAppFragment extends Fragment {

    /**
     * Message 1 shows this list, the kill thread reads it, and message 2 removes from its front.
     */
    List<AppInfo2> apps = new ArrayList();
    AppCompatActivity activity;
    /**
     * batchIndex is the next row batch, starting at 1; stepBase and stepSize are fixed on the
     * first tick after scanDone and place batch n at progress stepBase + n*stepSize.
     */
    private int batchIndex = 1;
    private CirCleProgressView progressView;
    private RecyclerView appList;
    private AppListAdapter2 appAdapter;
    private int progress = 0;
    /**
     * When false, progressRunnable stops reposting; onStop and reaching 100 both clear it.
     */
    private boolean running = false;
    private int stepBase = 0;
    private int stepSize = 0;
    private boolean scanDone = false;
    private BatteryHomeFragment.OnTitleChangeListener titleListener;
    /**
     * Apps the kill thread found gone; stays 0 if no clean ran.
     */
    private int cleanedCount = 0;
    CleanHandler handler;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();
        if (activity instanceof BatteryHomeFragment.OnTitleChangeListener) {
            titleListener = (BatteryHomeFragment.OnTitleChangeListener) activity;
        }
        View view = inflater.inflate(R.layout.clean_app_layout, container, false);
        progressView = view.findViewById(R.id.circle_progress);
        appList = view.findViewById(R.id.app);
        appList.setLayoutManager(new GridLayoutManager(activity, 5));
        appAdapter = new AppListAdapter2(activity);
        appList.setAdapter(appAdapter);
        appList.setItemAnimator(new DefaultItemAnimator());
        // The first tick fires 40 ms after the view is created, while AppScanTask runs on its own
        // thread with this fragment.
        progress = 0;
        running = true;
        progressView.reset();
        progressView.postDelayed(progressRunnable, 40);
        handler = new CleanHandler();
        new Thread(new AppScanTask(this)).start();
        return view;
    }

    @Override
    public void onStop() {
        running = false;
        progress = 0;
        progressView.reset();
        super.onStop();
    }

    // Advances the progress ring; once scanning is done, removes the app icons in rows of five up to 90%
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // 100 ticks of 40 ms take about four seconds.
            if (progress >= 0 && progress <= 100 && running) {
                progress += 1;
                progressView.setProgress(progress);
                progressView.postDelayed(progressRunnable, 40);
                if (apps.size() > 0 && scanDone) {
                    // Rows are the app count divided by five, rounded up, and share the progress
                    // left below 90. Example: 23 apps with progress 30 give 5 rows and a step of
                    // 12, so batches fire at 42, 54, 66, 78 and 90.
                    if (stepSize == 0) {
                        int appNum = apps.size() / 5;
                        if (apps.size() % 5 != 0) {
                            appNum++;
                        }
                        stepBase = progress;
                        stepSize = (90 - progress) / appNum;
                    }
                    if (progress == batchIndex * stepSize + stepBase) {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        handler.sendMessage(message);
                        batchIndex++;
                    }
                }
                // The pop removes this screen's back stack entry so Back skips it; the title is
                // replaced without a push, so the title pushed when this screen opened stays on
                // titleStack.
                if (progress == 100) {
                    progress = 0;
                    running = false;
                    Fragment fragment = new CardFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Clean", cleanedCount);
                    fragment.setArguments(bundle);
                    activity.getSupportFragmentManager().popBackStack();
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.card_anim, R.anim.fade_anim);
                    fragmentTransaction.replace(R.id.fragment_container, fragment, "card_fragment").addToBackStack(null).commitAllowingStateLoss();
                    BatteryActivity.currentTitle = activity.getResources().getString(R.string.card_title);
                    if (titleListener != null) {
                        titleListener.onTitleChanged(activity.getResources().getString(R.string.card_title));
                    }
                }
            }
        }
    };


    class CleanHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Proceeds only if the app count differs from "clean_app_size", the count
                    // stored after the last clean; otherwise a nothing-to-clean toast shows.
                    if (apps.size() != BatteryPrefs.getInt(activity, "clean_app_size", 0)) {
                        // No new clean if the last one was in the same minute of the same day
                        boolean canClean = true;
                        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                        String lastCleanTime = BatteryPrefs.getMmkv().getString("clean_time", "2017-01-01 00:00:00");
                        // The labelled block lets a date mismatch exit with canClean still true;
                        // same date, hour and minute block the clean, as does any parse failure.
                        // Example: last clean at 10:15:40 today blocks at 10:15:59 but allows
                        // 10:16:01.
                        compare:
                        {
                            try {
                                String[] nowParts = now.split(" ");
                                String[] lastParts = lastCleanTime.split(" ");
                                String[] nowDate = nowParts[0].split("-");
                                String[] lastDate = lastParts[0].split("-");
                                for (int i = 0; i < nowDate.length; i++) {
                                    if (Integer.parseInt(nowDate[i]) != Integer.parseInt(lastDate[i])) {
                                        break compare;
                                    }
                                }
                                String[] nowTime = nowParts[1].split(":");
                                String[] lastTime = lastParts[1].split(":");
                                if (Integer.parseInt(nowTime[0]) == Integer.parseInt(lastTime[0])
                                        && Math.abs(Integer.parseInt(nowTime[1]) - Integer.parseInt(lastTime[1])) < 1) {
                                    canClean = false;
                                }
                            } catch (Exception e) {
                                canClean = false;
                            }
                        }
                        if (canClean) {
                            // Written with the same pattern the comparison splits on, so the next
                            // message 1 can parse it.
                            String cleanTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                            MMKV mmkv = BatteryPrefs.getMmkv();
                            mmkv.putString("clean_time", cleanTime);
                            mmkv.commit();
                            appAdapter.setApps(apps);
                            appAdapter.notifyDataSetChanged();
                            // A failure inside the kill loop ends the loop but is swallowed, so
                            // the count step below still runs.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Context context = activity;
                                    List localApps = apps;
                                    if (localApps != null) {
                                        try {
                                            if (localApps.size() > 0) {
                                                ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                                                for (int i = 0; i < localApps.size(); i++) {
                                                    if (((AppInfo2) localApps.get(i)).packageName != null) {
                                                        activityManager.killBackgroundProcesses(((AppInfo2) localApps.get(i)).packageName);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                    // Taken while the main thread is not yet removing icons.
                                    int appCount = apps.size();
                                    // Lets progressRunnable begin row removals on its next tick.
                                    scanDone = true;
                                    List listApps;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        listApps = AppUtils.listUsageApps(activity);
                                    } else {
                                        listApps = AppUtils.listRunningApps(activity);
                                    }
                                    if (listApps != null && listApps.size() > 0) {
                                        // Example: 20 apps before and 12 listed after give
                                        // cleanedCount 8; a null or empty listing leaves
                                        // cleanedCount and "clean_app_size" unchanged.
                                        cleanedCount = Math.abs(appCount - listApps.size());
                                        BatteryPrefs.putInt(activity, "clean_app_size", listApps.size());
                                    }
                                    
                                }
                            }).start();
                        } else {
                            ToastUtils.makeText(activity, activity.getString(R.string.nothing_clean), 0).show();
                        }
                    } else {
                        ToastUtils.makeText(activity, activity.getString(R.string.nothing_clean), 0).show();
                    }
                    break;
                case 2:
                    // Removes up to five apps from the front, notifying position 0 each time since
                    // each removal shifts the rest down, then refreshes the remaining positions.
                    if (apps.size() >= 5) {
                        for (int i = 0; i < 5; i++) {
                            apps.remove(0);
                            appAdapter.notifyItemRemoved(0);
                        }
                    } else {
                        int size = apps.size();
                        for (int i = 0; i < size; i++) {
                            apps.remove(0);
                            appAdapter.notifyItemRemoved(0);
                        }
                    }
                    appAdapter.notifyItemRangeChanged(0, apps.size());
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
