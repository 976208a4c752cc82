package com.alsara.lib.behind.client.util;

/**
 * The readers of {@link ServerClock} under the name the chat screens use.
 */
public final class ServerTime extends ServerClock {

    private ServerTime() {
    }
}
