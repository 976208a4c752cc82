/*
 * Sends work to the main thread through one Handler bound to the main looper, or to a cached
 * thread pool. Most methods are aliases of a few actions: runOnUiThread and its two aliases run
 * inline when already on the main thread, the post forms always queue, the delayed forms queue
 * after a delay, and the remove forms drop pending posts; postNow queues at the front.
 */
package com.lanvevo.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main (UI) thread through one shared handler, or on a background worker.
 */
public final class ThreadUtils {

    /**
     * Made when the class loads, from the main looper, so it works from any thread; removals only
     * reach runnables posted through this same handler.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Threads are made on demand and reused when idle, with no fixed limit on how many.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static Handler getUiHandler() {
        return MAIN_HANDLER;
    }

    public static boolean isMainThread() {
        // On a worker thread without a looper myLooper is null, so the check is false and the work
        // is posted.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the runnable at once when called on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            // Inline: the caller waits for it and any exception reaches the caller.
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /**
     * Queues the runnable ahead of the work already posted to the main thread.
     */
    public static void postNow(Runnable runnable) {
        MAIN_HANDLER.postAtFrontOfQueue(runnable);
    }

    public static void postToUi(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postToUiThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postOnUiThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The delay counts uptime, so time the device spends in deep sleep is not counted.
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void postToUiDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void postWithDelayMillis(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        // Drops every pending post of this exact Runnable, delayed or not; an equal-looking but
        // different instance is not matched.
        MAIN_HANDLER.removeCallbacks(runnable);
    }

    public static void cancel(Runnable runnable) {
        MAIN_HANDLER.removeCallbacks(runnable);
    }

    public static void remove(Runnable runnable) {
        MAIN_HANDLER.removeCallbacks(runnable);
    }

    public static void removeFromUi(Runnable runnable) {
        MAIN_HANDLER.removeCallbacks(runnable);
    }

    public static void removeFromUiThread(Runnable runnable) {
        MAIN_HANDLER.removeCallbacks(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
