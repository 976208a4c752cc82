package com.alsara.lib.behind.client.report;

/**
 * Logging sink for plain messages and errors.
 */
public interface Logger2 {

  void log(String message);

  void logError(Throwable error);
}
