package com.alsara.lib.behind.client.util;

/**
 * The logger the client code calls; every level writes through Logs (off until enabled).
 */
public class Logger2 extends Logs {

    private static final Logger2 INSTANCE = new Logger2();

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    public boolean isDebugEnabled() {
        return isEnabled();
    }

    public static void log(final String tag, final String message) {
        log(tag + ": " + message);
    }

    public static void log2(final String message) {
        log(message);
    }

    public static void log3(final String message) {
        log(message);
    }

    public static void log4(final String message) {
        log(message);
    }

    public static void logMessage(final String message) {
        log(message);
    }

    public static void debug(final String message) {
        logDebug(message);
    }

    public static void trace(final String message) {
        logDebug(message);
    }

    public static void beginTrace(final String section) {
        logStart(section);
    }

    public static void e(final String message) {
        log(message);
    }

    public static void b(final String message) {
        log(message);
    }

    public static void b(final String tag, final String message) {
        log(tag + ": " + message);
    }

    public static void info(final String tag, final String message) {
        logInfo(tag + ": " + message);
    }

    public static void warn(final String tag, final String message) {
        logWarn(tag + ": " + message);
    }

    public static void logWarning(final String message) {
        logWarn(message);
    }

    public static void error(final String tag, final String message) {
        log(tag + ": " + message);
    }

    public static void error(final Throwable error) {
        logError(error);
    }

    public static void a(final Throwable error) {
        logError(error);
    }

    public static void logException(final Throwable error) {
        logError(error);
    }
}
