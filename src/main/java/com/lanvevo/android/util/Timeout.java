package com.lanvevo.android.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs an action once when a started countdown is not cancelled in time.
 */
public final class Timeout {

    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor();

    private final Runnable action;

    private ScheduledFuture<?> pending;

    public Timeout(Runnable action) {
        this.action = action;
    }

    /**
     * Starts the countdown, replacing one already running.
     */
    public synchronized void start(long delayMillis) {
        cancel();
        pending = SCHEDULER.schedule(action, delayMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void cancel() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }
}
