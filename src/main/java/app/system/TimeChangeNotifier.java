/*
 * Delivers clock broadcasts to weakly held listeners on the main thread. The first addTimeListener
 * creates the main-thread handler, registers one receiver on the application context for minute
 * ticks, clock changes and time-zone changes, and hooks a screen listener through
 * ScreenStateNotifier. Screen off unregisters the receiver and screen on registers it again while
 * listeners remain, so ticks stop while the screen is off. Since entries only hold listeners
 * weakly, callers must keep their own strong reference.
 */
package app.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import app.theme.icon.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TimeChangeNotifier {

    public interface TimeListener {
        void onTimeSet();

        void onTimeTick();

        void onTimeChange();
    }

    /**
     * Guarded by synchronizing on the list itself; entries whose listener was collected are pruned
     * on the next add.
     */
    private static final ArrayList<WeakReference<TimeListener>> listeners = new ArrayList<>();

    private static TimeReceiver receiver;
    private static Handler handler;

    /**
     * Tracks whether screenChangeListener is added, so it is added at most once and dropped when
     * the list empties.
     */
    private static boolean registered;
    private static final ScreenStateNotifier.ScreenListener screenChangeListener = new ScreenStateNotifier.ScreenListener() {
        @Override
        public void screenChange(Context context, boolean screenOn) {
            // register again while listeners remain, otherwise drop the receiver
            if (screenOn) {
                if (PermissionUtils.isNotEmpty(listeners)) {
                    register(context);
                }
            } else {
                unregister(context);
            }
        }
    };

    /**
     * Creates a receiver only when none exists, so repeated screen-on events don't register twice;
     * it relies on the handler that addTimeListener made and creates none itself.
     */
    private static void register(Context context) {
        if (receiver == null) {
            Context applicationContext = context.getApplicationContext();
            // register
            receiver = new TimeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            try {
                applicationContext.registerReceiver(receiver, filter);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Clearing the field even when unregistering threw lets register create a fresh receiver next
     * time.
     */
    static void unregister(Context context) {
        if (receiver != null) {
            Context applicationContext = context.getApplicationContext();
            try {
                applicationContext.unregisterReceiver(receiver);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            receiver = null;
        }
    }

    public static void addTimeListener(Context context, TimeListener listener) {
        if (context == null) return;

        // register
        if (receiver == null) {
            handler = new Handler(Looper.getMainLooper());
            register(context);
        }

        synchronized(listeners) {
            // drop cleared references and any earlier entry for this listener
            for (int i = listeners.size() -1; i >= 0; i--) {
                WeakReference<TimeListener> wr = listeners.get(i);
                // Scanning backwards keeps indices valid while removing; dropping an earlier entry
                // for the same listener keeps it to one callback per broadcast.
                if (wr.get() == null || wr.get() == listener) {
                    listeners.remove(wr);
                }
            }
            listeners.add(new WeakReference<TimeListener>(listener));
        }

        if (!registered) {
            registered = true;
            ScreenStateNotifier.addListener(context, screenChangeListener);
        }
    }

    public static void removeTimeListener(TimeListener listener) {
        synchronized(listeners) {
            // Only the first matching entry is removed; breaking right after removal stops the
            // for-each before it continues over the changed list.
            for (WeakReference<TimeListener> l : listeners) {
                if (l.get() == listener) {
                    listeners.remove(l);
                    break;
                }
            }
        }

        if (PermissionUtils.isEmpty(listeners)) {
            // remove screen listener
            ScreenStateNotifier.removeListener(screenChangeListener);
            registered = false;
        }
    }

    static class TimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            synchronized(listeners) {
                for (WeakReference<TimeListener> lwr : listeners) {
                    final TimeListener listener = lwr.get();
                    if (listener != null) {
                        // A tick also goes to onTimeTick and a set clock to onTimeSet; every action
                        // is delivered as onTimeChange. Posting runs the callbacks on the main
                        // thread, after the lock is released.
                        if (Intent.ACTION_TIME_TICK.equals(action)) {
                            handler.post(listener::onTimeTick);
                        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                            handler.post(listener::onTimeSet);
                        }
                        handler.post(listener::onTimeChange);
                    }
                }
            }
        }
    };

}
