package com.alsara.lib.behind.client.executor;

/**
 * Provides a way to schedule Runnables.
 */
public interface Scheduler {

    /**
     * Takes the runnable off the queue when it is still pending (its callers cancel a timer with
     * it through TaskDispatcher.cancel).
     */
    void cancel(Runnable runnable);

    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delayMillis);

}
