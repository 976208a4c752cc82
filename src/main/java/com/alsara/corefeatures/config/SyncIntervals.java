package com.alsara.corefeatures.config;

/**
 * Least times, in milliseconds of server time, between two sync requests of a kind.
 */
public final class SyncIntervals {

    /** The read mark is requested again once the last fetch is older than one minute. */
    public static final long READ_MARK_INTERVAL = 60L * 1000L;

    private SyncIntervals() {
    }
}
