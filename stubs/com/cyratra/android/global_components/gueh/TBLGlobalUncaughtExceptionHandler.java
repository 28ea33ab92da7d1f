// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.global_components.gueh;

import android.content.Context;

import com.cyratra.android.global_components.network.TBLNetworkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * While enabled, the handler that createUncaughtExceptionHandler makes is the default uncaught
 * exception handler; the one before it is kept as priorHandler and restored when disabled.
 */
public abstract class TBLGlobalUncaughtExceptionHandler {
    protected static final String TAG = "TBLGlobalUncaughtExceptionHandler";
    protected Thread.UncaughtExceptionHandler priorHandler;
    protected Throwable lastException;
    protected final List<TBLExceptionHandler> exceptionHandlers = new ArrayList<>();
    private Thread.UncaughtExceptionHandler handler;

    public TBLGlobalUncaughtExceptionHandler(TBLNetworkManager networkManager, Context context) {
    }

    protected abstract Thread.UncaughtExceptionHandler createUncaughtExceptionHandler();

    public void setEnabled(boolean enabled) {
        if (enabled && handler == null) {
            priorHandler = Thread.getDefaultUncaughtExceptionHandler();
            handler = createUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(handler);
        } else if (!enabled && handler != null) {
            Thread.setDefaultUncaughtExceptionHandler(priorHandler);
            handler = null;
        }
    }

    protected boolean isSameException(Throwable a, Throwable b) {
        return a != null && b != null && a.getClass() == b.getClass()
                && String.valueOf(a.getMessage()).equals(String.valueOf(b.getMessage()))
                && java.util.Arrays.equals(a.getStackTrace(), b.getStackTrace());
    }
}
