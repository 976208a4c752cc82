package com.alsara.lib.behind.client.executor;

import java.util.concurrent.Executor;

/**
 * Executes tasks in the calling thread.
 */
public class DirectExecutor implements Executor {

    /**
     * Runs the command synchronously; any exception it throws reaches the caller of execute.
     */
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
