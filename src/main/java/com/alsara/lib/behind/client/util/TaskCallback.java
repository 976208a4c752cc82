package com.alsara.lib.behind.client.util;

/**
 * Background work written in onFinished(); running the task calls it.
 */
public interface TaskCallback extends Cancelable {

    void onFinished();

    @Override
    default void execute() {
        onFinished();
    }
}
