package com.alsara.lib.behind.client.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread, on a pool that all instances share.
 */
public final class BackgroundExecutor implements Executor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    @Override
    public void execute(Runnable task) {
        POOL.execute(task);
    }
}
