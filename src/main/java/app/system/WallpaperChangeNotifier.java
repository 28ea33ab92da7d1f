/*
 * Relays wallpaper-change broadcasts to weakly held listeners on the main thread. The first
 * addWallpaperChangeListener creates the main-thread handler and registers one receiver on the
 * application context; each broadcast then posts onWallpaperChange for every listener still
 * reachable. Callers must keep a strong reference to their listener, since entries only hold it
 * weakly.
 */
package app.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public class WallpaperChangeNotifier {

    public interface WallpaperListener {
        void onWallpaperChange();
    }

    static class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Posting runs the callbacks on the main thread after the lock on listeners is
            // released.
            synchronized(listeners) {
                for (WeakReference<WallpaperListener> lwr : listeners) {
                    final WallpaperListener listener = lwr.get();
                    if (listener != null) {
                        handler.post(listener::onWallpaperChange);
                    }
                }
            }
        }
    };

    private static final HashSet<WeakReference<WallpaperListener>> listeners = new HashSet<>();

    private static WallpaperReceiver receiver;
    private static Handler handler;


    public static void addWallpaperChangeListener(Context context, WallpaperListener listener) {
        if (context == null) return;

        // register
        if (receiver == null) {
            handler = new Handler(Looper.getMainLooper());
            receiver = new WallpaperReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
            try {
                context.getApplicationContext().registerReceiver(receiver, filter);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        synchronized(listeners) {
            listeners.add(new WeakReference<WallpaperListener>(listener));
        }
    }

    public static void removeWallpaperChangeListener(WallpaperListener listener) {
        synchronized(listeners) {
            // Breaking right after removal stops the for-each before it would see the changed set,
            // so one matching entry is removed per call.
            for (WeakReference<WallpaperListener> l : listeners) {
                if (l.get() == listener) {
                    listeners.remove(l);
                    break;
                }
            }
        }
    }


}
