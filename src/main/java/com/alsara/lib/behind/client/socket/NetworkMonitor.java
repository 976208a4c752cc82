package com.alsara.lib.behind.client.socket;

import com.alsara.lib.behind.client.util.Cancelable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Monitors network state transitions and notifies listeners.
 */
public final class NetworkMonitor {
    // Minimum time in milliseconds between two handled changes to the same type.
    static private final long CHANGED_DEBOUNCE_DELTA = 1000;

    private final Collection<NetworkStateListener> listeners = Collections.synchronizedCollection(new ArrayList<NetworkStateListener>());

    private NetworkType currentType = NetworkType.TYPE_UNKNOWN;
    private long lastChangeTime = 0;

    private NetworkMonitor() {
    }

    /**
     * Gets the singleton instance.
     *
     * @return the monitor instance.
     */
    public static NetworkMonitor getInstance() {
        return Holder.instance;
    }

    /**
     * Checks whether a connected network is available.
     *
     * @return true if connected; false otherwise.
     */
    public boolean isConnected() {
        return !isDisconnected();
    }

    /**
     * Checks whether the network is disconnected.
     *
     * @return true if disconnected; false otherwise.
     */
    public boolean isDisconnected() {
        return this.currentType == NetworkType.TYPE_NOT_CONNECTED;
    }

    /**
     * Updates the current type and, unless the change is ignored, runs the change task
     * and notifies listeners.
     *
     * @param newType    the updated network type.
     * @param changeTask the change task to run.
     */
    public void updateType(NetworkType newType, Cancelable changeTask) {
        // The time is read before the checks so the finally block can record it even when the
        // change is ignored.
        long currentTime = System.currentTimeMillis();
        NetworkType oldType = this.currentType;
        // The new type is stored before the checks, so an ignored change still updates the current
        // type.
        this.currentType = newType;

        try {
            // Any move away from the unknown start type is ignored while the transport reports
            // itself connected.
            if (isPreviouslyDisconnected(oldType)) {
                return;
            }

            // Ignores an update that repeats the previous type within one second of the last
            // update. Example: wifi at 0 ms and again at 900 ms is ignored; at 1000 ms it is
            // handled.
            if (isRecentlyChangedTo(currentTime, oldType)) {
                return;
            }

            changeTask.run();
            notifyListeners(oldType, newType);
        } finally {
            // Every update, handled or ignored, restarts the debounce window.
            this.lastChangeTime = currentTime;
        }
    }

    private boolean isRecentlyChangedTo(long currentTime, NetworkType oldType) {
        return isWithinDebounce(currentTime) && this.currentType == oldType;
    }

    private void notifyListeners(NetworkType oldType, NetworkType newType) {
        // Iterating a synchronized collection needs the collection's own lock; this loop does not
        // take it.
        for (NetworkStateListener listener : this.listeners) {
            listener.onNetworkTypeChanged(oldType, newType);
        }
    }

    private boolean isPreviouslyDisconnected(NetworkType oldType) {
        return oldType == NetworkType.TYPE_UNKNOWN && AbstractTransport.getInstance() != null && AbstractTransport.getInstance().isConnected();
    }

    private boolean isWithinDebounce(long currentTime) {
        return currentTime - this.lastChangeTime < CHANGED_DEBOUNCE_DELTA;
    }

    private static final class Holder {
        public static final NetworkMonitor instance = new NetworkMonitor();
    }
}
