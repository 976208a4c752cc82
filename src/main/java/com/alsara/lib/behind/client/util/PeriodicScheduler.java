/*
 * Takes a runnable with a delay and an interval, plus a flush operation.
 */
package com.alsara.lib.behind.client.util;

public interface PeriodicScheduler {

    void schedule(Runnable runnable, long delay, long interval);

    void flush();
}
