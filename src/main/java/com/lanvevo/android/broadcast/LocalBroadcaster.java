/*
 * Builds one LocalBroadcastManager for the process on the first getInstance call and keeps it in a
 * lazily created singleton. Registering, unregistering and sending each come under three names
 * that forward to the same manager call.
 */
package com.lanvevo.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lanvevo.android.cache.ContextUtils;

/**
 * The app's in-process broadcasts, sent and received through the LocalBroadcastManager of the
 * shared application context.
 */
public final class LocalBroadcaster {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile LocalBroadcaster instance;

    private final LocalBroadcastManager manager;

    private LocalBroadcaster() {
        // The shared context is read once, when the singleton is first built.
        manager = LocalBroadcastManager.getInstance(ContextUtils.getSharedContext());
    }

    public static LocalBroadcaster getInstance() {
        if (instance == null) {
            synchronized (LocalBroadcaster.class) {
                // Checking again under the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new LocalBroadcaster();
                }
            }
        }
        return instance;
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void addListener(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        // This drops the receiver from every filter it was registered with.
        manager.unregisterReceiver(receiver);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public void removeListener(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public boolean send(Intent intent) {
        // Returns true if any registered receiver matched the intent. Delivery to receivers
        // happens later, on the main thread.
        return manager.sendBroadcast(intent);
    }

    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    public boolean broadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
