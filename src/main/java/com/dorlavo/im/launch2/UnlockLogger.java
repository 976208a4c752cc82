package com.dorlavo.im.launch2;

import com.alsara.lib.behind.client.util.Logger;

/**
 * Process-wide logger writing to stdout and Logger. log is synchronized so concurrent messages do
 * not interleave.
 */
public class UnlockLogger {

    /**
     * Nothing shown ever changes this, so every call logs.
     */
    private boolean enabled = true;

    // Thread-safe lazy initialization
    private static class InstanceHolder {
        public static final UnlockLogger instance = new UnlockLogger();
    }

    private UnlockLogger() {
    }

    public static UnlockLogger getInstance() {
        return UnlockLogger.InstanceHolder.instance;
    }

    public synchronized void log(String tag) {
        if (enabled) {
            System.out.println("Unlock_Log: " + tag);
            Logger.log2("[socket] Unlock_Log: " + tag);
        }
    }
}
