package com.alsara.lib.behind.client.util;

/**
 * The readers of {@link ServerClock} under the name the chat screens use.
 */
public final class ServerTime extends ServerClock {

    private ServerTime() {
    }

    /** The time moved by the offset (both in milliseconds), e.g. a local time corrected to server time. */
    public static long adjust(long time, long offset) {
        return time + offset;
    }
}
