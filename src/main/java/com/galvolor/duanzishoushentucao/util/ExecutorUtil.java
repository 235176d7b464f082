/*
 * Runs background tasks on a fixed pool of ten threads that is created on first use and shared by
 * all callers; tasks beyond ten wait in the pool's queue.
 */
package com.galvolor.duanzishoushentucao.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtil {
    private static ExecutorService executor = null;

    public static void execute(Runnable runnable)
    {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(10);
        }
        // The Future returned by submit is discarded, so an exception thrown by a task is captured
        // there and never reported.
        executor.submit(runnable);
    }
}
