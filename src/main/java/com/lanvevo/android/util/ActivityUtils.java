/*
 * Answers whether an activity can still be used and gives the display size in pixels. Most checks
 * delegate to isInvalid, and the size getters delegate to getScreenWidth and getScreenHeight, so
 * those aliases always agree.
 */
package com.lanvevo.android.util;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Activity state checks and the screen size.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * True for a null activity or one that is finishing or destroyed.
     */
    public static boolean isInvalid(Activity activity) {
        // Null is tested first, so the two state calls never run on a missing activity.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isFinishingOrDestroyed(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isFinished(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isUnusable(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isAlive(Activity activity) {
        return !isInvalid(activity);
    }

    public static boolean isActivityAlive(Activity activity) {
        return !isInvalid(activity);
    }

    /**
     * Checks only finishing, so a destroyed activity that is not finishing gives false here while
     * isInvalid gives true.
     */
    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    public static int getScreenWidth() {
        // Uses system resources, so the result does not depend on any activity or the app's
        // context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public static int getDisplayHeight() {
        return getScreenHeight();
    }
}
