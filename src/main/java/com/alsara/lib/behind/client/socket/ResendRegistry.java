package com.alsara.lib.behind.client.socket;

import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.ExceptionFormatter;
import com.alsara.lib.behind.client.util.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * Registry for tasks that should be resent when the connection is established.
 */
public final class ResendRegistry {
    private final List<Cancelable> listeners = new ArrayList<>();

    private ResendRegistry() {
    }

    /**
     * Gets the singleton instance.
     *
     * @return the instance.
     */
    public static ResendRegistry getInstance() {
        return Holder.instance;
    }

    /**
     * Registers a resend task if not already registered.
     *
     * @param listener the task to register.
     */
    public synchronized void register(Cancelable listener) {
        // Duplicates are detected with equals, so an equal task registered twice is kept once and
        // runs once per resendAll.
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Runs all registered resend tasks.
     */
    public synchronized void resendAll() {
        // Runs in registration order while holding the registry lock, so a task that calls
        // register from another thread and waits on it would block.
        for (Cancelable listener : listeners) {
            try {
                listener.run();
            } catch (Throwable e) {
                Logger.logError(new Exception("Connected Resend error: " + ExceptionFormatter.format(e)));
            }
        }
    }

    private static class Holder {
        public static final ResendRegistry instance = new ResendRegistry();
    }
}
