/*
 * Holds one static executor, built once in the static initializer and shared by every caller of
 * execute. ThreadPoolExecutor adds threads beyond the five core ones only when the 300-slot queue
 * is full, up to 50. Threads beyond the core exit after 5 idle seconds.
 */
package app.system;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolHelper {
	private static ThreadPoolExecutor executor;
	private static int corePoolSize, maxPoolSize, keepAliveSeconds;
	private static BlockingQueue<Runnable> workQueue;
	private static ThreadFactory threadFactory;

	static {
		corePoolSize = 5;// 核心线程池大小
		maxPoolSize = 50;// 最大线程池大小
		keepAliveSeconds = 5;// 线程池中超过corePoolSize数目的空闲线程最大存活时间
		workQueue = new ArrayBlockingQueue<>(300);// 缓冲队列
		threadFactory = new ThreadFactory() {
			private final AtomicInteger threadCount = new AtomicInteger();

			@Override
			public Thread newThread(Runnable r) {
				// Threads are numbered from 0 in creation order.
				Thread result = new Thread(r, "myThreadPool" + " thread:"
						+ threadCount.getAndIncrement());
				String name = result.getName();
				return result;
			}
		};
		// 队列满时丢弃队列头部最旧的任务，再重新提交当前任务
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
				keepAliveSeconds, TimeUnit.SECONDS, workQueue, threadFactory,
				new DiscardOldestHandler());
	}

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	/**
	 * Adds nothing to DiscardOldestPolicy. It is reached only when the queue is full and all 50
	 * threads are already running.
	 */
	static class DiscardOldestHandler extends ThreadPoolExecutor.DiscardOldestPolicy {

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
			super.rejectedExecution(r, e);
		}

	}
}
