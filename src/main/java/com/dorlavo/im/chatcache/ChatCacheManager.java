package com.dorlavo.im.chatcache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import com.alsara.lib.behind.client.util.Cancelable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat cache's worker: one background thread that runs the app's cache and storage work in
 * order (runTask, post...), plus a pool for work that may run beside it (executeAsync).
 */
public final class ChatCacheManager {

    private static volatile ChatCacheManager instance;

    private final Handler worker;
    private final MessageQueue workerQueue;
    private final ExecutorService asyncPool = Executors.newCachedThreadPool();

    private ChatCacheManager() {
        HandlerThread thread = new HandlerThread("chat-cache");
        thread.start();
        Looper looper = thread.getLooper();
        worker = new Handler(looper);
        workerQueue = looper.getQueue();
    }

    public static ChatCacheManager getInstance() {
        if (instance == null) {
            synchronized (ChatCacheManager.class) {
                if (instance == null) {
                    instance = new ChatCacheManager();
                }
            }
        }
        return instance;
    }

    /** Queues the task on the worker thread. */
    public void runTask(final Cancelable task) {
        worker.post(task::run);
    }

    public void submit(Cancelable task) {
        runTask(task);
    }

    public void postImmediately(Runnable runnable) {
        worker.post(runnable);
    }

    public void post(Runnable runnable) {
        worker.post(runnable);
    }

    public void execute(Runnable runnable) {
        worker.post(runnable);
    }

    /** Queues the runnable ahead of everything waiting on the worker. */
    public void postAtFront(Runnable runnable) {
        worker.postAtFrontOfQueue(runnable);
    }

    /** Runs the runnable on the worker once it has nothing else to do. */
    public void postIdle(final Runnable runnable) {
        workerQueue.addIdleHandler(() -> {
            runnable.run();
            return false;
        });
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        worker.postDelayed(runnable, delayMillis);
    }

    public void postWithDelay(Runnable runnable, long delayMillis) {
        worker.postDelayed(runnable, delayMillis);
    }

    /** Drops the runnable if it is still waiting on the worker. */
    public void cancel(Runnable runnable) {
        if (runnable != null) {
            worker.removeCallbacks(runnable);
        }
    }

    /** Runs the runnable on a pool thread, beside the worker. */
    public void executeAsync(Runnable runnable) {
        asyncPool.execute(runnable);
    }

    public void runAsync(Runnable runnable) {
        asyncPool.execute(runnable);
    }
}
