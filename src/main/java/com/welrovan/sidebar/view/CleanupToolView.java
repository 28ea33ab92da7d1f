/*
 * Sidebar card that shows used and free memory as two labels and a progress bar, with a one-tap
 * cleaner. Tapping the fast-clean area or the bar runs CleanupTask. It kills background processes
 * and services of other packages that are not unupdated system apps, then measures memory again.
 * It animates the bar down to zero and back up to the new used fraction, then toasts the megabytes
 * freed. MemoryInfoTask only re-measures and sets the bar without animation. Both tasks share
 * progressFraction and remainMemory with the view, and CleanupTask persists them in the
 * "sidebar_pref" MMKV store so a new view can start its animation from the last result.
 */
package com.welrovan.sidebar.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BaseContainer;
import com.welrovan.sidebar.SidebarUtils;
import com.welrovan.sidebar.utils.AndroidAppProcess;
import com.welrovan.sidebar.utils.ScreenUtils;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleanupToolView extends BaseContainer {
	
	private View fastCleanView;
    private ProgressBar memoryProgress;
	private TextView usedMemText;
	private TextView lastMemText;	
	private LinearLayout mainFrame;
	private MemoryInfoTask refreshTask;
	Runnable progressRunnable;
	Context context;

	/**
	 * Last known used-memory fraction, from 0 to 1. The countdown animation starts from this value
	 * times 100.
	 */
	float progressFraction;
	/**
	 * Holds -1 while a cleanup's measurement is pending. onPostExecute then sets it to the new
	 * used fraction that the count-up animates to.
	 */
	float targetProgress;
	/**
	 * Holds the last measured used memory in bytes, which becomes the baseline for the
	 * freed-memory toast.
	 */
	long remainMemory;
	/**
	 * True from CleanupTask's onPreExecute until its onPostExecute.
	 */
	boolean isCleaning;

	public CleanupToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;

		try {
			inflater.inflate(R.layout.memory_clean_view, this);
			fastCleanView = findViewById(R.id.part_fastclean);
            usedMemText = (TextView) findViewById(R.id.used_mem);
            lastMemText = (TextView) findViewById(R.id.last_mem);
            // Theme color index 3. -1 means there is no theme color, so the labels and bar keep
            // their layout colors.
            int iconColor = ScreenUtils.getThemeColor(context, 3);
			int textColor = usedMemText.getCurrentTextColor();
			if (iconColor != -1){
				iconColor = ScreenUtils.blendColors(iconColor, textColor);
				usedMemText.setTextColor(iconColor);
				lastMemText.setTextColor(iconColor);
			}
            mainFrame = (LinearLayout) findViewById(R.id.main_frame);
            memoryProgress = (ProgressBar)findViewById(R.id.memory_progress);
			// Expects the progress drawable to be a layer list with a GradientDrawable track at
			// index 0 and a ClipDrawable fill at index 1. Any other shape throws a
			// ClassCastException, which is caught and logged, and the click listeners below are
			// then never set.
			LayerDrawable layers = (LayerDrawable) memoryProgress.getProgressDrawable();
			GradientDrawable shape = (GradientDrawable)layers.getDrawable(0);
			ClipDrawable clip = (ClipDrawable)layers.getDrawable(1);

			if (iconColor != -1){
				// Keeps the RGB of the blended color with alpha 48 of 255 (about 19% opacity). For
				// example, 0xFF3366CC becomes 0x303366CC, which is used for the track stroke and
				// the fill tint.
				int red = (iconColor & 0xFF0000) >> 16;
				int green = (iconColor & 0xFF00) >> 8;
				int blue = iconColor & 0xFF;
				iconColor = Color.argb(48, red, green, blue);
				shape.setStroke(1, iconColor);
				clip.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
			}
			memoryProgress.setProgress(0);

            fastCleanView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startCleanup();
                }
            });
            memoryProgress.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startCleanup();
                }
            });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call starts a new CleanupTask on the thread pool, so a tap during a running cleanup
	 * starts a second one in parallel.
	 */
	public void startCleanup() {
		// clean memory
		MobclickAgent.onEvent(context, "new_click_sidebar_cleaner");
		CleanupTask cleanupTask = new CleanupTask();
		cleanupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
	}

	public void startRefresh(){
		refreshTask = new MemoryInfoTask();
        refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
	}
	
	public void cancelRefresh(){
		if (refreshTask != null){
			refreshTask.cancel(true);
			refreshTask = null;
		}
	}
	
	/**
	 * Same steps as startRefresh. An earlier task is not cancelled; only its reference is
	 * replaced.
	 */
	public void restartRefresh(){
		refreshTask = new MemoryInfoTask();
        refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
	}
	
    /**
     * wire and phone hold the used and free labels, tm the total bytes and am the used bytes. All
     * four are written in doInBackground and read by onPostExecute and the animation runnable.
     */
    class CleanupTask extends AsyncTask<Integer, Integer, Integer>{

		String wire = "", phone = "";		
		long tm = 0, am = 0;
		
		@Override
		protected Integer doInBackground(Integer... params) {
			Context context = CleanupToolView.this.context;

			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			PackageManager pm = context.getPackageManager();
            List<ActivityManager.RunningAppProcessInfo> apps;
			// From API 22 on, running processes are found by scanning /proc for directories named
			// by a numeric pid. A pid whose AndroidAppProcess cannot be built is skipped.
			if (Build.VERSION.SDK_INT >= 22){
				ArrayList<AndroidAppProcess> androidProcesses = new ArrayList<>();

				for (File f : new File("/proc").listFiles()) {
					if (f.isDirectory()) {
						int pid;
						try {
							pid = Integer.parseInt(f.getName());
						} catch (NumberFormatException ex) {
							continue;
						}
						try {
							androidProcesses.add(new AndroidAppProcess(pid));
						} catch (Exception ex) {
							continue;
						}
					}
				}

                ArrayList<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
				apps = list;
				for (AndroidAppProcess process : androidProcesses) {
					// Each converted entry's package list holds only the process name, so the kill
					// loop below uses that name as the package.
					ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(process.name, process.pid, new String[]{process.name});
					info.uid = process.uid;
					list.add(info);
				}
			}
			else {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                apps = manager.getRunningAppProcesses();
			}
			if (apps == null){
                MobclickAgent.reportError(context, "getRunningAppProcesses = null");
			}
			else {
                for (ActivityManager.RunningAppProcessInfo info : apps) {
					if (info == null || info.processName == null)
						continue;

					// skip our own processes
					if (info.processName.startsWith(context.getPackageName()))
						continue;

					String[] pkgList = info.pkgList;
					if (pkgList == null) {
						continue;
					}

                    // An empty package list falls back to killing by process name.
                    if (pkgList.length == 0){
                        activityManager.killBackgroundProcesses(info.processName);
                        continue;
                    }

					for (String pkgName : pkgList) {
						if (pkgName == null)
							continue;

						// don't kill system apps that were never updated
						boolean killable = true;
						try {           
							ApplicationInfo tmp = pm.getApplicationInfo(pkgName, 0);
							// Only system apps that were never updated are spared. A failed lookup
							// here leaves the package killable, unlike in the service loop below.
							if ((tmp.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (tmp.flags&ApplicationInfo.FLAG_SYSTEM) != 0) {
								killable = false;
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						if (killable) {
							activityManager.killBackgroundProcesses(pkgName);
						}
					}
				}

                // From API 23 on, packages that own running services (at most 64 returned) are
                // also killed, and here unknown packages are spared.
                if (Build.VERSION.SDK_INT >= 23){
                    List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(64);
                    if (services != null) {
                        for(ActivityManager.RunningServiceInfo info: services) {
                            if (info.service != null) {
                                String pkgName;
                                // don't kill ourselves
                                pkgName = info.service.getPackageName();
                                if (pkgName.startsWith(context.getPackageName()))
                                    continue;

                                // don't kill system apps that were never updated or unknown packages
                                boolean killable = true;
                                try {
                                    ApplicationInfo tmp = pm.getApplicationInfo(info.service.getPackageName(), 0);
                                    if ((tmp.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (tmp.flags&ApplicationInfo.FLAG_SYSTEM) != 0) {
                                        killable = false;
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    killable = false;
                                }

                                if (killable) {
                                    activityManager.killBackgroundProcesses(pkgName);
                                }
                            }
                        }
                    }
                }
			}

			// Measured after the kills. am is the used bytes (total minus available), and the free
			// label queries available memory a second time.
			tm = SidebarUtils.getTotalMemory();
			long free = SidebarUtils.getAvailableMemory(CleanupToolView.this.context);
			am = tm - free;
			wire = SidebarUtils.formatSize(tm - free);
			phone = SidebarUtils.formatSize(SidebarUtils.getAvailableMemory(CleanupToolView.this.context));			
			
			return 0;
		}

		/**
		 * remainingTicks counts the bar down and progressStep counts it back up; both are driven
		 * only by the runnable below.
		 */
		int remainingTicks;
		int progressStep;
		long usedBefore;
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground. The persisted fraction and used size
			// are loaded only while the in-memory values are still 0, as they are right after
			// construction.
			MMKV mmkv = MMKV.mmkvWithID("sidebar_pref");
			if (progressFraction == 0)
				progressFraction = mmkv.getFloat("progress", 0);

			if (remainMemory == 0)
				remainMemory = mmkv.getLong("RemainMemorySize", 0);
			// onPostExecute moves remainMemory on before the count-up ends, so the figure the toast
			// compares against is kept here.
			usedBefore = remainMemory;

			isCleaning = true;
			targetProgress = -1;

			// For example, a fraction of 0.63 gives 63 ticks, a countdown of about 0.95 s at 15 ms
			// per step.
			remainingTicks = Math.round(progressFraction * 100f);
			progressStep = 0;

			if (memoryProgress != null){
				progressRunnable = new Runnable() {
					@Override
					public void run() {
						if (remainingTicks > 0){
							--remainingTicks;
							memoryProgress.setProgress(remainingTicks);
							memoryProgress.postDelayed(this, 15);
						}
						else {
							// If the countdown has finished but the background measurement has not
							// arrived, the runnable stops re-posting itself; onPostExecute posts
							// it again.
							if (targetProgress == -1)
								return;

							if (progressStep >= Math.round(targetProgress * 100f)) {
								// Computes the freed amount in whole MB. With 3221225472 bytes
								// used before (3072 MB) and 2560 MB after, y is 512; zero or a
								// negative value shows the nothing-released toast.
								float x = am >> 20;
								int y = (int) ((usedBefore >> 20) - x);

								Toast toast;
								if (y <= 0) {
									toast = Toast.makeText(context, R.string.cleaner_widget_toast_have_nothing_to_release, Toast.LENGTH_SHORT);
								}
								else{
									toast = Toast.makeText(context, CleanupToolView.this.context.getString(R.string.cleaner_widget_toast_have_release, y), Toast.LENGTH_SHORT);
								}
								toast.setGravity(Gravity.BOTTOM, 0, 50);
								toast.show();

								memoryProgress.removeCallbacks(this);
								return;
							}

							++progressStep;
							memoryProgress.setProgress(progressStep);
							memoryProgress.postDelayed(this, 15);
						}
					}
				};
				memoryProgress.postDelayed(progressRunnable, 15);
			}

			super.onPreExecute();
		}

		/**
		 * Runs on the UI thread after the kills and measurement. It writes the labels, persists
		 * the new fraction and used bytes, and restarts the animation runnable toward the new
		 * target.
		 */
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (usedMemText != null)
                usedMemText.setText(context.getString(R.string.clean_memory_used_card2, wire));
            if (lastMemText != null)
			    lastMemText.setText(context.getString(R.string.clean_memory_free_card2, phone));

			MMKV mmkv = MMKV.mmkvWithID("sidebar_pref");
			// Used over total; e.g. 2 GiB used of 4 GiB gives 0.5, which the count-up animates to
			// as bar value 50.
			float progress = (float)am / (float)tm;
			mmkv.putFloat("progress", progress);
			mmkv.commit();

			progressFraction = progress;
			targetProgress = progress;

			if (memoryProgress != null && progressRunnable != null)
				memoryProgress.postDelayed(progressRunnable, 15);

			mmkv.putLong("RemainMemorySize", am);
			mmkv.commit();
			// Updated after the runnable has been posted. The toast compares against usedBefore
			// instead, so this new value does not change the figure shown.
			remainMemory = am;

			isCleaning = false;
		}

    }
    
    /**
     * Measures memory like CleanupTask but kills nothing, and sets the bar directly. Its results
     * update the view's fields but are not persisted.
     */
    class MemoryInfoTask extends AsyncTask<Integer, Integer, Void>{

        private String usedLabel;
        private String freeLabel;
        private long totalMemory;
        private long usedMemory;

        @Override
		protected Void doInBackground(Integer... params) {
			totalMemory = SidebarUtils.getTotalMemory();
			long free = SidebarUtils.getAvailableMemory(CleanupToolView.this.context);
			usedMemory = totalMemory - free;
			usedLabel = SidebarUtils.formatSize(totalMemory - free);
			freeLabel = SidebarUtils.formatSize(SidebarUtils.getAvailableMemory(CleanupToolView.this.context));
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (usedMemText != null)
                usedMemText.setText(context.getString(R.string.clean_memory_used_card2, usedLabel));
            if (lastMemText != null)
			    lastMemText.setText(context.getString(R.string.clean_memory_free_card2, freeLabel));
            if (memoryProgress != null) {
				// Float division avoids integer truncation; e.g. 1.5 GiB used of 4 GiB gives 0.375
				// and bar value 38.
				float progress = usedMemory;
				progress /= totalMemory;
				progressFraction = progress;
				remainMemory = usedMemory;
				memoryProgress.setProgress(Math.round(progress * 100f));
			}
		}
    }
 
}
