/*
 * Shared singleton Task whose cancel does nothing; the private constructor keeps INSTANCE as the
 * only instance.
 */
package com.alsara.lib.behind.client.util;

public final class NoOpTask implements Task {

    private static final NoOpTask INSTANCE = new NoOpTask();

    private NoOpTask() {

    }

    public static NoOpTask getInstance() {
        return INSTANCE;
    }

    @Override
    public void cancel() {

    }
}
