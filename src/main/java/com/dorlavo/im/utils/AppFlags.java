package com.dorlavo.im.utils;

/**
 * Process-wide state flags that decide whether coming back to the foreground shows the gesture
 * lock.
 */
public final class AppFlags {

    /** The app was started by another app through the SDK launch. */
    public static volatile boolean startedBySdk = false;

    /** A message was sent from outside the app; the next foreground event is skipped once. */
    public static volatile boolean sentFromOutside = false;

    /** The main tab screen has been created. */
    public static volatile boolean paused = false;

    /** The gesture unlock screen is showing. */
    public static volatile boolean unlockViewShowing = false;

    /** A share screen is showing. */
    public static volatile boolean shareViewShowing = false;

    private AppFlags() {
    }
}
