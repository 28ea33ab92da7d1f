/*
 * Runs submitted tasks one at a time, in submission order, on a private thread pool. execute
 * queues each task in a wrapper that starts the next one when it ends; activeTask is null only
 * when nothing is pending, which tells execute to start the chain itself. Both methods lock on the
 * executor to guard the queue and activeTask.
 */
package com.cyratra.android.executor;

import com.cyratra.android.utils.TBLLogger;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SerialTaskExecutor {

    // region: Members
    private final Queue<Runnable> taskQueue = new ArrayDeque<>();

    private Runnable activeTask;

    private final SerialThreadPool threadPool;

    // endregion: Private Members

    public SerialTaskExecutor() {
        this.threadPool = new SerialThreadPool(ExecutorConfig.corePoolSize, ExecutorConfig.maxPoolSize,
                30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(256),
                new ThreadFactory() {
                    private final AtomicInteger threadCounter = new AtomicInteger(1);

                    public Thread newThread(Runnable r) {
                        return new Thread(r, "AsyncTask #" + threadCounter.getAndIncrement());
                    }
                });

        // Idle threads, core ones included, end after the 30-second keep-alive.
        threadPool.allowCoreThreadTimeOut(true);
    }

    public synchronized void execute(final Runnable runnable) {
        taskQueue.add(new Runnable() {
            @Override
            public void run() {
                try {
                    // The finally hands over to the next task even when this one throws.
                    runnable.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        if (null == activeTask) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        // Polling an empty queue sets activeTask to null, so the next execute restarts the chain.
        if ((activeTask = taskQueue.poll()) != null) {
            threadPool.execute(activeTask);
        }
    }

    class SerialThreadPool extends ThreadPoolExecutor {

        private final String logTag = "c" + SerialThreadPool.class.getSimpleName();

        public SerialThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        }

        @Override
        public void execute(Runnable runnable) {
            // A rejected submission is logged instead of thrown, so that task is dropped.
            try {
                super.execute(runnable);
            } catch (Exception e) {
                TBLLogger.error(logTag, "" + e.getMessage());
            }
        }
    }
}
