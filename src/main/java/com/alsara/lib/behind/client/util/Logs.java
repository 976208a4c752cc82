/*
 * Static logging front end. Messages are dropped unless logging is enabled and a sink can be
 * obtained; the sink is created lazily from the ServiceLocator provider and then cached. Text
 * messages are handed to one background thread so callers never wait on the sink, while logError
 * prints the stack trace and reports the throwable on the calling thread. logStart and logElapsed
 * share one timestamp to report the milliseconds between consecutive calls.
 */
package com.alsara.lib.behind.client.util;

import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.logging.LogSink;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class Logs {

    private static final Executor executor = Executors.newSingleThreadExecutor(new LoggerThreadFactory());

    private static boolean enabled = false;

    private static LogSink sink;

    private static String timingHeader = "---------耗时日志----------";

    /**
     * Creation is retried on each call while the provider is null; once a sink exists it is kept,
     * because nothing here clears it.
     */
    private static LogSink getSink() {
        if (sink == null
                && ServiceLocator.getInstance().getProvider() != null) {
            sink = ServiceLocator.getInstance().getProvider().createLogger();
        }
        return sink;
    }

    public static void logError(Throwable throwable) {
        if (getSink() != null && enabled) {
            throwable.printStackTrace();
            // This message goes through the background queue, so it may reach the sink after the
            // synchronous logError call below.
            log(throwable.getMessage());
            getSink().logError(throwable);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * All four level methods take the same path, and the sink receives no level information.
     */
    public static void log(final String message) {
        logIfEnabled(message);
    }

    public static void logDebug(final String message) {
        logIfEnabled(message);
    }

    public static void logInfo(final String message) {
        logIfEnabled(message);
    }

    public static void logWarn(final String message) {
        logIfEnabled(message);
    }


    // messages are written on the single logger thread
    private static void postLog(final String message) {
        // A single worker thread delivers messages in the order they were submitted.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The sink is read again here on the logger thread; it was non-null when the
                // message was queued and is never reset, so it is still present.
                getSink().log(message);
            }
        });
    }

    private static void logIfEnabled(final String message) {
        if (getSink() != null && enabled) {
            postLog(message);
        }
    }


    public static void logWithTag(String tag) {
        logIfEnabled("-------commTag-------" + tag);
    }

    /**
     * Shared by all threads and methods. For example, logStart at 1000 and logElapsed at 1250 logs
     * 250, then resets the mark to 1250 for the next logElapsed.
     */
    private static long lastTime;

    public static void logStart(String methodName) {
        lastTime = System.currentTimeMillis();
        Logs.logDebug(timingHeader + methodName + " 开始: 所属线程" + Thread.currentThread());
    }

    public static void logElapsed(String currentMethod) {
        long endTime = System.currentTimeMillis();
        logDebug(timingHeader + currentMethod + " 耗时：" + (endTime - lastTime) + "毫秒" + " 所属线程" + Thread.currentThread());
        lastTime = endTime;
    }

    private static class LoggerThreadFactory implements ThreadFactory {

        private AtomicLong counter = new AtomicLong();

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named Logger-0, Logger-1 and so on.
            return new Thread(r, "Logger-" + counter.getAndIncrement());
        }
    }

}
