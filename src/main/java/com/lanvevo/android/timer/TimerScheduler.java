/*
 * Runs periodic work on one java.util.Timer created together with the scheduler; schedule wraps
 * plain Runnables in a TimerTask, and flush cancels the timer.
 */
package com.lanvevo.android.timer;

import com.alsara.lib.behind.client.util.PeriodicScheduler;

import java.util.Timer;
import java.util.TimerTask;

public class TimerScheduler implements PeriodicScheduler {

    private Timer timer;

    public TimerScheduler() {
        timer = new Timer();
    }

    @Override
    public void schedule(final Runnable task, long delay, long period) {
        // A null task is ignored silently.
        if (task != null) {
            // A TimerTask is scheduled directly; java.util.Timer accepts each TimerTask instance
            // only once.
            if (task instanceof TimerTask) {
                timer.schedule((TimerTask) task, delay, period);
            } else {
                TimerTask t = new TimerTask() {
                    @Override
                    public void run() {
                        task.run();
                    }
                };
                timer.schedule(t, delay, period);
            }
        }
    }

    @Override
    public void flush() {
        // Cancelling cannot be undone: any later schedule call on this instance throws
        // IllegalStateException, so a new scheduler is needed.
        timer.cancel();
    }
}
