/*
 * Runs tasks in parallel on threads named with a counter that starts at 1, sized from
 * ExecutorConfig, with a queue of 256.
 */
package com.cyratra.android.executor;

import com.cyratra.android.utils.TBLLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link ThreadPoolExecutor} that will execute it's task in a built pool of threads, depending on the device.
 */
public class TaskThreadPool extends ThreadPoolExecutor {

    private static final String logTag = TaskThreadPool.class.getSimpleName();

    public TaskThreadPool() {
        super(ExecutorConfig.corePoolSize, ExecutorConfig.maxPoolSize,
                30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(256),
                new ThreadFactory() {
                    private final AtomicInteger threadCounter = new AtomicInteger(1);

                    public Thread newThread(Runnable r) {
                        return new Thread(r, "Thread #" + threadCounter.getAndIncrement());
                    }
                });

        // Lets idle core threads stop after 30 seconds, so the pool can shrink to zero threads.
        allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable runnable) {
        // When the queue is full and maxPoolSize threads are busy, the rejection exception is
        // logged and the task is dropped.
        try {
            super.execute(runnable);
        } catch (Exception ex) {
            TBLLogger.error(logTag, "" + ex.getMessage());
        }
    }
}
