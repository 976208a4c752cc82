/*
 * Exposes the NoOpTask singleton under the Task type.
 */
package com.alsara.lib.behind.client.util;

public final class NoOpTasks {

    private static final Task NO_OP_TASK = NoOpTask.getInstance();

    public static Task getNoOpTask() {
        return NO_OP_TASK;
    }

}
