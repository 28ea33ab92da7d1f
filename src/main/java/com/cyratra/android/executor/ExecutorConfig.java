package com.cyratra.android.executor;

import com.cyratra.android.utils.TBLLogger;

/**
 * Core threads are cpuCount - 1 clamped to the range 2 to 4, and the maximum is 2 * cpuCount + 1.
 * For example, 8 cores give 4 core and 17 maximum threads, and 2 cores give 2 core and 5 maximum.
 */
public class ExecutorConfig {
    private static final String logTag = "a";

    /**
     * Amount of available processing cores
     */
    static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Number of core threads
     */
    static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));

    /**
     * Maximum number of threads
     */
    static final int maxPoolSize = 2 * cpuCount + 1;

    static {
        TBLLogger.debug(logTag, "CORE_POOL_SIZE = " + corePoolSize);
        TBLLogger.debug(logTag, "MAXIMUM_POOL_SIZE = " + maxPoolSize);
    }
}
