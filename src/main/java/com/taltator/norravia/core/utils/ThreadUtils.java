/*
 * Shares one cached thread pool, which creates threads on demand and reuses idle ones.
 */
package com.taltator.norravia.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService CACHED_THREAD_POOL = Executors.newCachedThreadPool();

    public static ExecutorService getCachedThreadPool() {
        return CACHED_THREAD_POOL;
    }
}
