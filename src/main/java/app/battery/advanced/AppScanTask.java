package app.battery.advanced;

import android.os.Build;

import com.battery.util.AppUtils;

/**
 * Lists the apps to close (from the usage statistics from Android 7 on, else the running
 * processes) and hands them to the boost screen.
 */
class AppScanTask implements Runnable {
    final CleanAppFragment fragment;

    AppScanTask(CleanAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.apps.clear();
        fragment.apps.addAll(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? AppUtils.listUsageApps(fragment.activity) : AppUtils.listRunningApps(fragment.activity));
        fragment.handler.sendEmptyMessage(1);
    }
}
