/*
 * Keeps one receiver per activity in a map that both methods touch under the instance lock, so
 * calls must come in pairs for the same activity. The receiver forwards the two broadcasts to
 * AppForegroundMonitor's pause and resume.
 */
package com.dorlavo.im.utils.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorlavo.im.utils.AppForegroundMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a screen-state receiver registered on each activity between register and unregister
 * (its onResume and onPause): the screen turning off pauses the presence tasks, the user
 * unlocking it resumes them.
 */
public final class ScreenStateRegistry {

    /**
     * Holds a strong reference to each registered activity until unregister removes it, so an
     * activity that is never unregistered stays in memory.
     */
    private final Map<Activity, BroadcastReceiver> receivers = new HashMap<>();

    private ScreenStateRegistry() {
    }

    public static ScreenStateRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void register(Activity activity) {
        // A second register for the same activity returns here, so no duplicate receiver is added
        // and one unregister is enough.
        if (receivers.containsKey(activity)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only these two actions reach the receiver, because the filter below admits
                // nothing else.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    AppForegroundMonitor.getInstance().pauseTasks();
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    AppForegroundMonitor.getInstance().resumeTasks();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        activity.registerReceiver(receiver, filter);
        receivers.put(activity, receiver);
    }

    public synchronized void unregister(Activity activity) {
        // Removing first means an activity that was never registered, or was already unregistered,
        // is skipped rather than unregistered again.
        BroadcastReceiver receiver = receivers.remove(activity);
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class Holder {
        private static final ScreenStateRegistry INSTANCE = new ScreenStateRegistry();
    }
}
