/*
 * Logging sink contract that takes plain messages and throwables to report.
 */
package com.alsara.lib.behind.client.report;

import com.alsara.lib.behind.client.logging.LogSink;

public interface ReportLogger extends LogSink {

  void log(String message);

  void logError(Throwable error);
}
