package com.alsara.lib.behind.client.util;

/**
 * The readers of {@link ServerClock} under the name the contact store uses: now() is server time.
 */
public final class TimeUtils extends ServerClock {

    private TimeUtils() {
    }
}
