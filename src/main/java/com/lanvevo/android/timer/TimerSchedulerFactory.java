/*
 * Supplies a new TimerScheduler, with its own Timer thread, each time a scheduler is requested.
 */
package com.lanvevo.android.timer;

import com.alsara.lib.behind.client.util.PeriodicScheduler;
import com.alsara.lib.behind.client.util.SchedulerProvider;

public class TimerSchedulerFactory implements SchedulerProvider {

    @Override
    public PeriodicScheduler getScheduler() {
        return new TimerScheduler();
    }
}
