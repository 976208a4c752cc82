/*
 * Supplies a PeriodicScheduler to callers.
 */
package com.alsara.lib.behind.client.util;

public interface SchedulerProvider {
    PeriodicScheduler getScheduler();
}
