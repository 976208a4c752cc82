package com.lanvevo.android.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Work posted on behalf of an activity; it holds the activity weakly so a pending post does not
 * keep a finished activity alive.
 */
public abstract class ActivityRunnable implements Runnable {

    protected final WeakReference<Activity> activityRef;

    public ActivityRunnable(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
