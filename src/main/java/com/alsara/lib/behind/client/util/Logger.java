/*
 * Static logging entry points under many names, each forwarding to one Logs writer: debug, d and
 * trace reach logDebug; warn, logWarning, info and the Throwable-taking methods reach logWarn,
 * logInfo and logError; beginTrace reaches logStart; most other names reach log. Tagged variants
 * join tag and message as "tag: message" before writing, so Logs only ever receives one string. A
 * single shared instance exists for callers that want to ask isDebugEnabled through an object.
 */
package com.alsara.lib.behind.client.util;

/**
 * Logger of the transport and cache code; writes through Logs.
 * The logger the client code calls; every level writes through Logs (off until enabled).
 */
public class Logger extends Logs {

    public static void debug(final String message) {
        logDebug(message);
    }

    public static void d(final String message) {
        logDebug(message);
    }

    public static void log2(final String message) {
        log(message);
    }

    public static void error(final Throwable error) {
        logError(error);
    }

    /**
     * Made once when the class loads; getInstance returns this same object on each call.
     */
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public boolean isDebugEnabled() {
        return isEnabled();
    }

    /**
     * Tag "Net" and message "up" give the line "Net: up" at the plain log level.
     */
    public static void log(final String tag, final String message) {
        log(tag + ": " + message);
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

    /**
     * Joined the same way, but written at info level.
     */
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

    public static void a(final Throwable error) {
        logError(error);
    }

    public static void logException(final Throwable error) {
        logError(error);
    }
}
