/*
 * Registers a local receiver once per process, then starts the app integrity check, so the
 * receiver is in place before any result can arrive. When the danger hint broadcast comes, the
 * receiver opens the danger hint screen in a fresh task.
 */
package com.dorlavo.im.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvevo.android.broadcast.LocalBroadcaster;

/**
 * Start-up check of the splash screen: validates the app's signature and dex size, and opens the
 * danger hint page when the server reports the app as tampered.
 */
final class StartupTask {

    private static final String ACTION_DANGER_HINT = "com.dorlavo.im.activity.appValidateDangerHintMessageReceived";

    /**
     * Static, so later StartupTask instances find it set and skip registering again; nothing here
     * unregisters it.
     */
    private static BroadcastReceiver dangerHintReceiver;

    private final Context context;

    StartupTask(Context context) {
        // The receiver outlives this task, so it keeps the application context rather than an
        // activity.
        this.context = context.getApplicationContext();
    }

    void start() {
        synchronized (StartupTask.class) {
            if (dangerHintReceiver == null) {
                dangerHintReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        Intent hint = new Intent(context, AppDangerHintActivity.class);
                        // NEW_TASK is required to start an activity from a non-activity context;
                        // CLEAR_TASK drops the screens already in that task.
                        hint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(hint);
                    }
                };
                LocalBroadcaster.getInstance().register(dangerHintReceiver, new IntentFilter(ACTION_DANGER_HINT));
            }
        }
        AppIntegrityChecker.getInstance().checkAppIntegrity();
    }
}
