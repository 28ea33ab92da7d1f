/*
 * Tracks connectivity by listening for the connectivity-change broadcast and caching the result in
 * a flag that isConnected reads. startMonitoring registers the receiver on the given context, and
 * stopMonitoring unregisters it from the context it is given. An exception from either call is
 * printed, not thrown.
 */
package app.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

@SuppressWarnings("deprecation")
class BroadcastConnectivityMonitor extends ConnectivityMonitor {
	/**
	 * Starts true, so isConnected reports a connection until the first broadcast arrives.
	 */
	private boolean connected = true;

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
				ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService("connectivity");
				// A missing ConnectivityManager leaves the flag as it was. No active network sets
				// it false. Otherwise the flag follows NetworkInfo.isAvailable.
				if (connectivitymanager != null) {
					NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
					if (networkinfo != null) {
						connected = networkinfo.isAvailable();
					} else {
						connected = false;
					}
				}
			}
		}
	};

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void startMonitoring(Context context) {
		context.getApplicationContext();
		try {
			context.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void stopMonitoring(Context context) {
		context.getApplicationContext();
		try {
			context.unregisterReceiver(connectivityReceiver);
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
