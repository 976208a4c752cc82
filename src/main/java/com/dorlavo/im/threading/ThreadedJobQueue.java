/*
 * Runs each incoming Task on a cached thread pool shared by all instances, and counts it in this
 * instance's JobCounter while it runs. onTask increments before submitting, and the finally block
 * decrements once execute returns or throws. The count therefore stays balanced when a task fails.
 */
package com.dorlavo.im.threading;

import com.lanvevo.presenter.Task;
import com.lanvevo.presenter.TaskListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 页面任务队列
 */
public class ThreadedJobQueue implements TaskListener {

    /**
     * Static, so every queue shares one pool. Idle threads are reused, and new threads are created
     * when none are free.
     */
    private static Executor executor = Executors.newCachedThreadPool(new JobThreadFactory());

    private JobCounter jobCounter = new JobCounter();

    @Override
    public void onTask(final Task task) {
        jobCounter.acquire();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute();
                } finally {
                    jobCounter.release();
                }
            }
        });
    }

    private static class JobThreadFactory implements ThreadFactory {

        /**
         * Static and atomic, so thread names are AndroidJobQueue-0, -1 and so on, unique across
         * all queues.
         */
        private static AtomicLong threadCounter = new AtomicLong();

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AndroidJobQueue-" + threadCounter.getAndIncrement());
        }
    }
}
