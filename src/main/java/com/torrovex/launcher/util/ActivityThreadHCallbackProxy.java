/*
 * Hooks the main thread's ActivityThread handler on releases before Android P so that certain
 * messages first clear pending QueuedWork finishers. tryHookActityThreadH reads the current
 * ActivityThread and its mH handler by reflection, then replaces mH's mCallback with a proxy that
 * wraps the old callback. For each message, the proxy's handleMessage may clear the finishers
 * through QuenedWorkProxy, then passes the message to the wrapped callback. QuenedWorkProxy caches
 * the reflected finisher collection across calls and stops trying once reflection fails.
 */
package com.torrovex.launcher.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ActivityThreadHCallbackProxy implements Handler.Callback {

    /**
     * The callback mH held before the hook, possibly null; it is still called for every message,
     * so earlier behaviour is kept.
     */
    private Handler.Callback mRawCallback;

    private ActivityThreadHCallbackProxy(Handler.Callback callback) {
        this.mRawCallback = callback;
    }

    /**
     * On P and later this returns at once and leaves sInit alone. Any reflection failure is caught
     * and leaves mH unchanged.
     */
    public static void tryHookActityThreadH() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return;
        }
        boolean success = false;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            currentThreadMethod.setAccessible(true);
            Object currentThread = currentThreadMethod.invoke(activityThreadClass);
            if (currentThread != null) {
                Class<?> activityThreadCls = currentThread.getClass();
                Field field = activityThreadCls.getDeclaredField("mH");
                field.setAccessible(true);
                Handler mH = (Handler) field.get(currentThread);
                if (mH != null) {
                    Class<?> handlerClass = Class.forName("android.os.Handler");
                    Field field2 = handlerClass.getDeclaredField("mCallback");
                    field2.setAccessible(true);
                    field2.setAccessible(true);
                    // The existing callback is read before the new one is set, so the proxy chains
                    // to it instead of dropping it.
                    field2.set(mH, new ActivityThreadHCallbackProxy((Handler.Callback) field2.get(mH)));

                    success = true;
                }
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        // sInit is set even when no hook was installed, so the flag records that this step ran.
        if(!success) {
            QuenedWorkProxy.sInit = true;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // 收到这些 ActivityThread.H 消息时清空 QueuedWork 中等待的 finishers
        switch (message.what) {
            case 159:
            case 137:
            case 115:
            case 116: {
                QuenedWorkProxy.cleanAll();
                break;
            }
            case 101:
            case 102:
            case 103:
            case 104:
            {
                QuenedWorkProxy.cleanAll();
                break;
            }
            default:
                break;
        }
        // The wrapped callback's return value is ignored.
        if (mRawCallback != null) {
            mRawCallback.handleMessage(message);
        }
        // Returning false lets Handler.dispatchMessage go on to mH's own handleMessage, so the
        // framework still handles every message.
        return false;
    }

    public static class QuenedWorkProxy {

        /**
         * Cleared after the first reflection failure, so later cleanAll calls skip the lookup.
         */
        private static boolean sSupportHook = true;

        public static boolean sInit;

        /**
         * A live reference to QueuedWork's static finisher collection, resolved on the first
         * cleanAll; clearing it empties the framework's own queue.
         */
        public static Collection<Runnable> sPendingWorkFinishers;

        public static void cleanAll() {
            sInit = true;
            if (sPendingWorkFinishers == null && sSupportHook) {
                try {
                    Collection<Runnable> sFinishers;
                    // On O and later the field is sFinishers, a LinkedList; before O it is
                    // sPendingWorkFinishers, a ConcurrentLinkedQueue. A field of another class
                    // throws ClassCastException at the cast, and the catch then sets sSupportHook
                    // to false.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Class<?> queue = Class.forName("android.app.QueuedWork");
                        Field field;
                        field = queue.getDeclaredField("sFinishers");
                        field.setAccessible(true);
                        sFinishers = (LinkedList<Runnable>) field.get(queue);
                    } else {
                        Class<?> queue = Class.forName("android.app.QueuedWork");
                        final Field field = queue.getDeclaredField("sPendingWorkFinishers");
                        field.setAccessible(true);
                        sFinishers = (ConcurrentLinkedQueue<Runnable>) field.get(queue);
                    }
                    sPendingWorkFinishers = sFinishers;
                } catch (Exception e) {
                    sSupportHook = false;
                }
            }
            // Still null if the lookup failed, in which case nothing is cleared.
            if (sPendingWorkFinishers != null) {
                sPendingWorkFinishers.size();
                sPendingWorkFinishers.clear();
            }
        }

        public static boolean isSupportHook() {
            return sSupportHook;
        }
    }
}
