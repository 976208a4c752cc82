/*
 * Static helpers that prefix each message with the calling thread's name and a socket tag, for
 * example "[main] [socket] - text", then pass it to Logger at debug, info or warn level.
 */
package com.alsara.lib.behind.client.socket;

import com.alsara.lib.behind.client.util.Logger;

public final class SocketLogger {
    public static void logDebug(String message) {
        Logger.logDebug(formatMessage(message));
    }

    public static void logInfo(String message) {
        Logger.log(formatMessage(message));
    }

    public static void logWarn(String message) {
        Logger.logWarn(formatMessage(message));
    }

    private static String formatMessage(String message) {
        return String.format("[%s] [socket] - %s", Thread.currentThread().getName(), message);
    }
}
