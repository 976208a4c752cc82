package com.alsara.lib.behind.client.logging;

/**
 * Where Logs writes its messages and errors.
 */
public interface LogSink {

    void log(String message);

    void logError(Throwable error);
}
