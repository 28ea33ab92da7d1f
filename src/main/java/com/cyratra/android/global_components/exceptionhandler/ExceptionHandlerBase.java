/*
 * Supplies the thread-level handler for a global uncaught-exception handler: each uncaught
 * throwable is offered to every registered handler whose isHandling accepts it, then passed on to
 * priorHandler, or the process exits when hasPriorHandler reports none. The lastException field,
 * shared with the base class, stops the same throwable from being dispatched twice.
 */
package com.cyratra.android.global_components.exceptionhandler;

import android.content.Context;

import com.cyratra.android.global_components.gueh.TBLExceptionHandler;
import com.cyratra.android.global_components.gueh.TBLGlobalUncaughtExceptionHandler;
import com.cyratra.android.global_components.network.TBLNetworkManager;
import com.cyratra.android.utils.TBLLogger;

/**
 * Uncaught exception handler that passes the exception to the registered handlers and then
 * either returns it to the prior handler or exits.
 */
public abstract class ExceptionHandlerBase extends TBLGlobalUncaughtExceptionHandler {

    public ExceptionHandlerBase(TBLNetworkManager networkManager, Context context) {
        super(networkManager, context);
    }

    @Override
    protected Thread.UncaughtExceptionHandler createUncaughtExceptionHandler() {
         return new Thread.UncaughtExceptionHandler() {//start taboolaExceptionHandler
             @Override
             public void uncaughtException(Thread t, final Throwable e) {
                 // A null throwable skips the registered handlers and goes straight to the prior
                 // handler.
                 if (e == null) {
                     priorHandler.uncaughtException(t, e);
                     return;
                 }
                 // If isSameException matches the throwable recorded on the previous call, the
                 // process exits with status 0 and the handlers are not run again.
                 if (isSameException(e, lastException)) { // prevent a loop of exception handling
                     TBLLogger.debug(TAG, "taboolaExceptionHandler | GUEH.start() found current handler to be GUEH, avoiding looping error.");
                     System.exit(0);
                 }
                 lastException = e;
                 // Handlers are consulted in list order, and the loop does not stop at the first
                 // match, so several handlers may handle the same throwable.
                 for (TBLExceptionHandler exceptionHandler : exceptionHandlers) {
                     if (exceptionHandler.isHandling(e)) {
                         exceptionHandler.handle(e);
                     }
                 }

                 if (hasPriorHandler()) {
                     TBLLogger.debug(TAG, "Returning the following exception to prior exception handler: " + e.getLocalizedMessage());
                     priorHandler.uncaughtException(t, e);
                 } else {
                     System.exit(0);
                 }
             }
         }; //end taboolaExceptionHandler
    }

    /**
     * Decides whether a handled throwable is forwarded to priorHandler or the process exits with
     * status 0.
     */
    protected abstract boolean hasPriorHandler();
}
