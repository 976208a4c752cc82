/*
 * Tracks whether any activity of the app is visible by counting started versus stopped activities,
 * once register() has hooked the tracker into the Application's lifecycle callbacks. When the
 * count rises from 0 to 1, it posts a NonDelayForegroundEvent at once and schedules the listeners'
 * onForeground 400 ms later. When the count falls back to 0, it posts a DelayedForegroundEvent and
 * schedules onBackground 400 ms later. Each transition first cancels both pending tasks, so
 * listeners only ever receive the most recent state.
 */
package com.dorlavo.im.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.launch2.UnlockLogger;
import com.dorlavo.im.utils.event.DelayedForegroundEvent;
import com.dorlavo.im.utils.event.NonDelayForegroundEvent;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public interface AppStateListener {

        void onBackground();

        void onForeground();

    }

    public static AppForegroundTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Counts activities that are between onStart and onStop. Only the 0→1 and 1→0 edges trigger
     * any work.
     */
    private int activityCount = 0;
    private CopyOnWriteArrayList<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Each listener runs inside its own try block, so an exception from one listener is logged and
     * the remaining listeners are still called. The foreground task below follows the same
     * pattern.
     */
    private Runnable backgroundTask = () -> {
        for (AppStateListener listener : listeners) {
            try {
                listener.onBackground();
            } catch (Exception e) {
                Logger.log3(e.getMessage());
            }
        }
    };
    private Runnable foregroundTask = () -> {
        for (AppStateListener listener : listeners) {
            try {
                listener.onForeground();
            } catch (Exception e) {
                Logger.log3(e.getMessage());
            }
        }
    };

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        if (activityCount == 1) {
            UnlockLogger.getInstance().log("app to foreground");
            AppEventBus.getEventBus().post(new NonDelayForegroundEvent());
            // Both tasks are removed before posting. As a result, a stop followed by a start
            // within 400 ms cancels the pending onBackground, and for that quick bounce listeners
            // receive only onForeground.
            ThreadUtils.removeCallbacks(foregroundTask);
            ThreadUtils.removeCallbacks(backgroundTask);
            ThreadUtils.postDelayed(foregroundTask, 400L);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            AppEventBus.getEventBus().post(new DelayedForegroundEvent());
            ThreadUtils.removeCallbacks(backgroundTask);
            ThreadUtils.removeCallbacks(foregroundTask);
            ThreadUtils.postDelayed(backgroundTask, 400L);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    /**
     * Holder class: INSTANCE is created once, by JVM class initialization, the first time
     * getInstance touches it.
     */
    private static class SingletonHolder {
        public static final AppForegroundTracker INSTANCE = new AppForegroundTracker();
    }
}
