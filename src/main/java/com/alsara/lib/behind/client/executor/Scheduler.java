package com.alsara.lib.behind.client.executor;

/**
 * Provides a way to schedule Runnables.
 */
public interface Scheduler {

    /**
     * Runs the runnable as soon as the scheduler allows, unlike post, which may queue it behind
     * pending work.
     */
    void postNow(Runnable runnable);

    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delayMillis);

}
