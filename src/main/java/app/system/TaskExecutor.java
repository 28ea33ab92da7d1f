/*
 * Hands work to the shared ThreadPoolHelper pool. runThenCallback calls back with an empty string
 * and 0 on the pool thread after the task. If the task throws, the callback is skipped.
 */
package app.system;

import android.os.Bundle;

public class TaskExecutor {
	public static void runRequest(String s, Bundle queryParams,
			final ResultCallback callback) {
		ThreadPoolHelper.execute(new HttpRequestTask(s, queryParams, callback));
	}

	public static void runThenCallback(final Runnable task,
			final ResultCallback callback) {
		ThreadPoolHelper.execute(new Runnable() {
			public void run() {
				task.run();
				if (callback != null) {
					callback.back("", 0);
				}
			}
		});
	}
}
