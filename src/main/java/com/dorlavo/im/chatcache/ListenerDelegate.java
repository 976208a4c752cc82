package com.dorlavo.im.chatcache;

import com.alsara.lib.behind.client.executor.TaskDispatcher;

/**
 * Base of the chat cache's helpers: hands callbacks to the main thread and lets a helper drop
 * what it holds (refresh).
 */
public class ListenerDelegate {

    /** Runs the task at once on the main thread, else posts it there. */
    protected void runOrPost(Runnable task) {
        TaskDispatcher.runOrPost(task);
    }

    /** This level holds nothing; helpers that keep state override it. */
    public void refresh() {
    }
}
