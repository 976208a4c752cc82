package com.alsara.lib.app.status;

import com.alsara.lib.behind.client.util.Action;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds whether the app is in the foreground or the background and runs the listeners of a
 * status each time the app enters it.
 */
public final class AppStatusHolder {

    private static final Map<AppStatus, List<Action>> LISTENERS = new ConcurrentHashMap<>();

    private static volatile AppStatus status = AppStatus.FOREGROUND;

    private AppStatusHolder() {
    }

    public static void addListener(final AppStatus when, final Action listener) {
        LISTENERS.computeIfAbsent(when, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Sets the status; the listeners of the status run when it changes to it. */
    public static void setStatus(final AppStatus newStatus) {
        final AppStatus old = status;
        status = newStatus;
        if (old != newStatus) {
            final List<Action> listeners = LISTENERS.get(newStatus);
            if (listeners != null) {
                for (final Action listener : listeners) {
                    listener.run();
                }
            }
        }
    }

    /** True while the app is in the background, where background work is allowed. */
    public static boolean isAllowed() {
        return status == AppStatus.BACKGROUND;
    }
}
