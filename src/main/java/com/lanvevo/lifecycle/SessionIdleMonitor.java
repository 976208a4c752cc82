/*
 * Watches socket callbacks to decide when ConnectionManager should check the connection and
 * reconnect. A text message schedules a delayed check, while messages, pings and errors cancel it,
 * and a disconnect after a long quiet spell runs the check at once. Every callback synchronizes on
 * the instance, and checkPending stops a second check from being posted while one is pending.
 */
package com.lanvevo.lifecycle;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.connection.ConnectionManager;
import com.alsara.lib.behind.client.event.adapter.ListenerAdapter;
import com.alsara.lib.behind.client.executor.TaskDispatcher;

public final class SessionIdleMonitor extends ListenerAdapter {
    private boolean checkPending;
    private final Runnable idleCheckTask = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag first lets the next text message schedule a new check.
            SessionIdleMonitor.this.checkPending = false;
            ConnectionManager.getInstance().reconnectIfNeeded();
        }
    };
    /**
     * Starts at 0, so a disconnect before any recorded activity always passes the 330-second test.
     */
    private long lastActivityTime = 0L;
    private boolean inBackground = false;
    private boolean inForeground = false;

    private static class SingletonHolder {
        private static final SessionIdleMonitor INSTANCE = new SessionIdleMonitor();
    }

    private SessionIdleMonitor() {
    }

    public static SessionIdleMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public synchronized void onConnect() {
        this.inBackground = true;
        this.inForeground = false;
    }

    @Override
    public synchronized void onDisconnect() {
        this.inForeground = true;
        // run the check at once after 330 seconds without activity
        if (System.currentTimeMillis() - this.lastActivityTime >= 330000L) {
            // Example: activity at 1,000,000 ms and a disconnect at 1,400,000 ms give 400,000 ≥
            // 330,000, so the check runs on the caller's thread.
            this.idleCheckTask.run();
        }
    }

    @Override
    public synchronized void onTextMessage(String text) {
        if (!this.checkPending) {
            // The flag is set before the delay is chosen. The text is compared only when both
            // flags are set, so a null text then throws NullPointerException with checkPending
            // already true.
            this.checkPending = true;
            // short delay only when both flags are set and the message is "SS"
            if (!this.inForeground || !this.inBackground || !text.equals("SS")) {
                TaskDispatcher.postDelayed(this.idleCheckTask, 15000L);
            } else {
                TaskDispatcher.postDelayed(this.idleCheckTask, 2000L);
            }
        }
    }

    @Override
    public synchronized void onMessage(Object data) {
        cancelScheduledCheck();
        recordActivityTime();
    }

    @Override
    public synchronized void onPing() {
        // A ping cancels the check but, unlike onMessage, leaves lastActivityTime unchanged.
        cancelScheduledCheck();
    }

    @Override
    public synchronized void onError() {
        this.inBackground = false;
        recordActivityTime();
        cancelScheduledCheck();
    }

    private void cancelScheduledCheck() {
        if (this.checkPending) {
            this.checkPending = false;
            ThreadUtils.cancel(this.idleCheckTask);
        }
    }

    private void recordActivityTime() {
        this.lastActivityTime = System.currentTimeMillis();
    }
}
