/*
 * Tracks connectivity with the NetworkCallback API from API 21 by keeping the set of networks the
 * system reports as available. isConnected is true while that set is non-empty. startMonitoring
 * registers the callback for a default NetworkRequest, and stopMonitoring unregisters the same
 * callback and ignores any exception it throws.
 */
package app.system;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import java.util.HashSet;

@TargetApi(21)
class CallbackConnectivityMonitor extends ConnectivityMonitor {
	private Context appContext;
	private ConnectivityManager connectivityManager;
	/**
	 * Entries are keyed by Network.toString, so onLost removes the entry that onAvailable added
	 * for the same network. With two networks up, losing one still leaves isConnected true.
	 */
	private HashSet<String> activeNetworks = new HashSet<>();
	private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
		@Override
		public void onAvailable(Network network) {
			super.onAvailable(network);
			activeNetworks.add(network.toString());
		}

		@Override
		public void onLosing(Network network, int maxMsToLive) {
			super.onLosing(network, maxMsToLive);
		}

		@Override
		public void onLost(Network network) {
			super.onLost(network);
			activeNetworks.remove(network.toString());
		}

		@Override
		public void onUnavailable() {
			super.onUnavailable();
		}
	};

	@Override
	public boolean isConnected() {
		return activeNetworks.size() > 0;
	}

	@Override
	public void startMonitoring(Context context) {
		appContext = context.getApplicationContext();
		connectivityManager = (ConnectivityManager) appContext.
				getSystemService("connectivity");
		// Without a ConnectivityManager nothing is registered, so the set stays empty and
		// isConnected reports false.
		if (connectivityManager != null) {
			connectivityManager.registerNetworkCallback(
					new NetworkRequest.Builder().build(), networkCallback);
		}
	}

	@Override
	public void stopMonitoring(Context context) {
		ConnectivityManager systemService = (ConnectivityManager)
				context.getApplicationContext().getSystemService("connectivity");
		if (systemService != null) {
			try {
				systemService.unregisterNetworkCallback(networkCallback);
				return;
			} catch (Exception exception) {
				return;
			}
		}
	}
}
