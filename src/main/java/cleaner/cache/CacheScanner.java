package cleaner.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the apps' caches that this app may see: each installed app's folder
 * Android/data/[package]/cache on the shared storage. Its task reports them to the listener;
 * cleanCache deletes them.
 */
public class CacheScanner {
    public interface ScanListener {
        void onCacheItemsFound(List<AppInfo2> items);
    }

    private final PackageManager packageManager;
    private final Context context;
    private final List<AppInfo2> cacheItems = new ArrayList<>();
    private ScanListener listener;
    public boolean running;
    public AsyncTask<Void, Void, List<AppInfo2>> scanTask = new AsyncTask<Void, Void, List<AppInfo2>>() {
        @Override
        protected List<AppInfo2> doInBackground(Void... voids) {
            List<AppInfo2> found = new ArrayList<>();
            File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
            for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
                if (!running) {
                    break;
                }
                File cache = new File(data, app.packageName + "/cache");
                long size = SizeFormatter.getInstance().getFolderSize(cache);
                if (size > 0 && !app.packageName.equals(context.getPackageName())) {
                    AppInfo2 info = new AppInfo2();
                    info.packageName = app.packageName;
                    info.label = app.loadLabel(packageManager).toString();
                    info.icon = app.loadIcon(packageManager);
                    info.cacheSize = size;
                    info.cachePath = cache.getAbsolutePath();
                    found.add(info);
                }
            }
            return found;
        }

        @Override
        protected void onPostExecute(List<AppInfo2> found) {
            synchronized (cacheItems) {
                cacheItems.clear();
                cacheItems.addAll(found);
            }
            for (AppInfo2 info : found) {
                app.battery.advanced.JunkFragment.systemCacheSize += info.cacheSize;
            }
            if (listener != null) {
                listener.onCacheItemsFound(new ArrayList<>(found));
            }
        }
    };

    public CacheScanner(PackageManager packageManager, Context context) {
        this.packageManager = packageManager;
        this.context = context;
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    public List<AppInfo2> getCacheItems() {
        synchronized (cacheItems) {
            return new ArrayList<>(cacheItems);
        }
    }

    /** Deletes the caches found, the given total of them. */
    public void cleanCache(long total) {
        synchronized (cacheItems) {
            for (AppInfo2 info : cacheItems) {
                File[] children = new File(info.cachePath).listFiles();
                if (children != null) {
                    for (File child : children) {
                        SizeFormatter.getInstance().deleteFile(child);
                    }
                }
            }
            cacheItems.clear();
        }
    }
}
