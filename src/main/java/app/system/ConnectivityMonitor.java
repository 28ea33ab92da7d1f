package app.system;

import android.content.Context;

/**
 * Tracks whether a network is connected while monitoring runs.
 */
abstract class ConnectivityMonitor {
    public abstract boolean isConnected();

    public abstract void startMonitoring(Context context);

    public abstract void stopMonitoring(Context context);
}
