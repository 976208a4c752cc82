package com.alsara.lib.behind.client.util;

/**
 * The server's clock as the client knows it: the local clock corrected by the server offset.
 */
public class ServerClock {

    protected ServerClock() {
    }

    /** Server time now, in milliseconds. */
    public static long getServerTime() {
        return NetUtils.getServerTime();
    }

    public static long now() {
        return getServerTime();
    }

    /** True once more than five minutes of server time have passed since timeMs. */
    public static boolean hasTimedOut(long timeMs) {
        return NetUtils.isTimedOut(timeMs);
    }
}
