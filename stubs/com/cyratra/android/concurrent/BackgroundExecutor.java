// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only; the feed never fills.
package com.cyratra.android.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
