package com.alsara.lib.behind.client.report;

/**
 * ReportLogger that writes to standard output and standard error.
 */
public final class ConsoleLogger implements ReportLogger {

	@Override
	public void log(String message) {
		System.out.println(message);
	}

	@Override
	public void logError(Throwable error) {
		// The stack trace goes first, then the message, which may be null.
		error.printStackTrace();
		log(error.getMessage());
	}
}
