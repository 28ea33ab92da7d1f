/*
 * Passes screen on/off broadcasts to listeners held by weak reference, so a garbage-collected
 * listener drops out without being removed. The first addListener registers one shared receiver on
 * the application context. removeListener unregisters that receiver when the list is empty, and
 * the next addListener registers a new one. Listener calls are posted to the main looper, and the
 * list is guarded by synchronizing on itself.
 */
package app.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.theme.icon.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ScreenStateNotifier {

	private static final ArrayList<WeakReference<ScreenListener>> listeners = new ArrayList<WeakReference<ScreenListener>>();

	private static Context appContext;

	private static Handler mainHandler;

	private static ScreenReceiver screenReceiver;

	public interface ScreenListener {
		void screenChange(Context context, boolean screenOn);
	}

	public static void addListener(Context context, ScreenListener listener) {
		// A null receiver means none is registered, either on first use or after removeListener
		// emptied the list.
		if (screenReceiver == null) {
			mainHandler = new Handler(Looper.getMainLooper());
			appContext = context.getApplicationContext();
			screenReceiver = new ScreenReceiver();
			IntentFilter screenFilter = new IntentFilter();
			screenFilter.addAction(Intent.ACTION_SCREEN_ON);
			screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
			try {
				appContext.registerReceiver(screenReceiver, screenFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String log = "addScreenListener: " + listener;

		synchronized (listeners) {
			// Walks backwards so that removals don't shift entries not yet visited. This purges
			// cleared references and any earlier entry for the same listener, so adding a listener
			// twice leaves one entry.
			for (int i = listeners.size(); --i >= 0;) {
				WeakReference<?> curRef = listeners.get(i);
				Object curListener = curRef.get();
				if (curListener == null || curListener == listener) {
					listeners.remove(curRef);
				}
			}
			listeners.add(new WeakReference(listener));
		}
	}

	public static void removeListener(ScreenListener listener) {
		String log = "removeScreenListener: " + listener;

		synchronized (listeners) {
			// Only the first match is removed, and the loop exits at once, so the for-each
			// iterator never advances over the changed list.
			for (WeakReference<ScreenListener> ref : listeners) {
				if(ref.get() == listener){
					listeners.remove(ref);
					break;
				}
			}
		}
		if(PermissionUtils.isEmpty(listeners)){
			if (appContext != null && screenReceiver != null) {
				Context appCon = appContext.getApplicationContext();
				try {
					appCon.unregisterReceiver(screenReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
				screenReceiver = null;
			}
		}
	}

	static class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			synchronized (listeners) {
				for (WeakReference<ScreenListener> curRef : listeners) {
					final ScreenListener curListener = curRef.get();
					final String act = intent.getAction();

					if (curListener != null) {
						String log = "onReceive: " + curListener + " " + intent.getAction();
						// The flag passed on is true only for ACTION_SCREEN_ON, so
						// ACTION_SCREEN_OFF gives false.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								curListener.screenChange(context,
										TextUtils.equals(act, Intent.ACTION_SCREEN_ON));
							}
						});

					}
				}
			}
		}
	}
}
