package com.alsara.lib.behind.client.datamodel;

import com.alsara.lib.behind.client.datamodel.network.ServerEnvironment;

/**
 * Client-wide timing settings and switches; models that keep the network environment extend it.
 */
public class DataModelConfig {

    /** Five minutes, in milliseconds. */
    public static final long FIVE_MINUTES_MS = 5L * 60L * 1000L;

    /** How long a host marked as failing stays marked, in milliseconds. */
    public static final long HOST_EXPIRY_DURATION = FIVE_MINUTES_MS;

    /** The server-time window, in milliseconds, in which a message still being sent is kept. */
    public static final int MESSAGE_TIME_WINDOW = 5 * 60 * 1000;

    /** How far back, in milliseconds of server time, messages count as recent. */
    public static final long RECENT_MESSAGE_INTERVAL = 24L * 60L * 60L * 1000L;

    /** After this many milliseconds of server time an unsent message counts as failed. */
    public static final long SEND_TIMEOUT_MS = FIVE_MINUTES_MS;

    /** The least time, in milliseconds, between two refreshes. */
    public static long defaultTimeoutMs = 60L * 1000L;

    /** The time, in milliseconds, between two polls. */
    public static long pollIntervalMs = 60L * 1000L;

    /** Refresh on the next start of the main screen. */
    public static boolean forceRefresh = false;

    public static boolean enableDebug = false;

    /** The network environment of the model: release until a setting chooses another. */
    protected ServerEnvironment environment = ServerEnvironment.RELEASE;

    protected DataModelConfig() {
    }
}
