/*
 * Base for tasks that drain a list one item per run, reposting themselves through TaskDispatcher
 * until hasPending reports nothing left.
 */
package com.lanvevo.f.a.e.sync.task;

import com.alsara.lib.behind.client.executor.TaskDispatcher;

public abstract class QueueTask implements Runnable {

    private final int delay;

    protected QueueTask(int delay) {
        this.delay = delay;
    }

    /**
     * 每次处理一项，仍有剩余时延迟后再次执行
     */
    @Override
    public void run() {
        // One item per run; if processNext throws, no repost follows.
        processNext();
        if (hasPending()) {
            TaskDispatcher.postDelayed(this, delay);
        }
    }

    protected abstract boolean hasPending();

    protected abstract void processNext();
}
