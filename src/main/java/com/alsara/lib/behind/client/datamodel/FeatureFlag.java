package com.alsara.lib.behind.client.datamodel;

/**
 * Whether the client still reports its presence changes to the server; on from the start, and
 * turned off for good when the session is reset.
 */
public final class FeatureFlag {

    private static volatile boolean enabled = true;

    private FeatureFlag() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void disable() {
        enabled = false;
    }
}
