package com.alsara.lib.behind.client.executor;

/**
 * Provides a way to schedule Runnables.
 */
public final class TaskDispatcher {

    private static Scheduler dispatcher;

    /**
     * Cancels the runnable when it is still pending (Scheduler.cancel); does nothing when no
     * dispatcher is installed.
     */
    public static void cancel(Runnable runnable) {
        if (dispatcher != null) {
            dispatcher.cancel(runnable);
        }
    }

    /**
     * Dropped silently when no dispatcher is installed.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (dispatcher != null) {
            dispatcher.postDelayed(runnable, delayMillis);
        }
    }

    public static boolean isInstalled() {
        return dispatcher != null;
    }

    /**
     * Passing null uninstalls the dispatcher; cancel and postDelayed then drop their runnables.
     */
    public static void setDispatcher(Scheduler dispatcher) {
        TaskDispatcher.dispatcher = dispatcher;
    }

    /**
     * Without a dispatcher the runnable runs synchronously on the calling thread, so it is never
     * lost.
     */
    public static void runOrPost(Runnable runnable) {
        if (dispatcher != null) {
            dispatcher.post(runnable);
        } else {
            runnable.run();
        }
    }

}
