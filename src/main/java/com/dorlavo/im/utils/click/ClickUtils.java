package com.dorlavo.im.utils.click;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells a repeated tap on the same view within a short window, so it can be ignored.
 */
public final class ClickUtils {

    private static final long DEFAULT_INTERVAL_MS = 500;
    private static final Map<View, Long> lastClickTimes = new WeakHashMap<>();

    private ClickUtils() {
    }

    /**
     * True when the view was clicked less than intervalMs ago; otherwise records this click.
     */
    public static synchronized boolean isFastClick(View view, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(view);
        if (last != null && now - last < intervalMs) {
            return true;
        }
        lastClickTimes.put(view, now);
        return false;
    }

    public static boolean isFastClick(View view) {
        return isFastClick(view, DEFAULT_INTERVAL_MS);
    }

    public static boolean isFastDoubleClick(View view) {
        return isFastClick(view, DEFAULT_INTERVAL_MS);
    }

    public static boolean isRapidClick(View view) {
        return isFastClick(view, DEFAULT_INTERVAL_MS);
    }
}
