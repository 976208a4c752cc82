/*
 * Callback that is handed a Task to act on.
 */
package com.lanvevo.presenter;

public interface TaskListener {

    void onTask(Task task);
}
