/*
 * Runs a location request with a timeout and leaves the actual locating to subclasses through the
 * four abstract methods. requestLocationWithOptions stores the options, registers the callback,
 * arms a timeout and calls startLocating. The subclass later reports through onResult, which
 * cancels the timeout, copies a non-null fix into the static sharedData and notifies the
 * registered callbacks. If the timeout fires first, the runnable sends a message to a main-looper
 * handler, and onTimeout notifies and clears the callbacks and records the attempt in preferences.
 * sharedData is shared by every instance and is what getCachedLocation returns.
 */
package com.dorlavo.im.chat.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.datamodel.GeoPoint;
import com.alsara.lib.behind.client.datamodel.GeoPointImpl;
import com.alsara.lib.behind.client.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public abstract class LocationFetcher {

    protected static GeoPoint sharedData = null;

    protected boolean useCache;

    protected long timeoutMillis;

    protected long startTime;

    protected int fetchCount = 0;

    protected LocationFetcher parent = null;

    protected Callback<GeoPoint> callback;

    /**
     * addCallback and clearCallbacks replace this list rather than changing it, so a loop over the
     * old list is not disturbed.
     */
    private List<Callback<GeoPoint>> callbacks = new ArrayList<>();

    public LocationFetcher() {
        if (sharedData == null) {
            sharedData = new GeoPointImpl();
        }
    }

    /**
     * Copies the list and appends the callback. If the same instance (compared by reference) is
     * already registered, it returns early and keeps the current list.
     */
    private void addCallback(Callback<GeoPoint> callback) {
        List<Callback<GeoPoint>> lst = new ArrayList<Callback<GeoPoint>>();
        for (Callback<GeoPoint> item : callbacks) {
            if (item == callback) {
                return;
            }

            lst.add(item);
        }

        lst.add(callback);
        callbacks = lst;
    }

    private void clearCallbacks() {
        callbacks = new ArrayList<Callback<GeoPoint>>();
    }

    private void dispatchSuccess(GeoPoint loc) {
        for (Callback<GeoPoint> item : callbacks) {
            if (item != null) {
                item.onResult(loc);
            }
        }
    }

    private void dispatchFailure() {
        for (Callback<GeoPoint> item : callbacks) {
            if (item != null) {
                item.onStart();
            }
        }
    }

    protected void notifyStart() {
        for (Callback<GeoPoint> item : callbacks) {
            if (item != null) {
                item.onFinish();
            }
        }
    }

    public synchronized void requestLocation(final Callback<GeoPoint> callback) {
        // Defaults are a 15000 ms timeout, cache allowed and start time 0.
        requestLocationWithOptions(callback, 1000 * 15, true, 0);
    }

    public synchronized void requestLocationWithOptions(Callback<GeoPoint> callback, long timeoutMillis,
                                                        boolean useCache, long startTime) {
        if (callback == null) {
            return;
        }
        // Cache use stays on only when the caller asked for it and the device is not on Wi-Fi. For
        // example, useCache=true on Wi-Fi becomes false.
        if (useCache && !NetworkUtils.isWifi()) {
            useCache = true;
        } else {
            useCache = false;
        }

        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
        this.useCache = useCache;
        this.startTime = startTime;

        if (isLocationAvailable()) {
            // Removing any pending timeout before posting a new one keeps a single timer armed per
            // instance.
            if (timeoutRunnable != null) {
                ThreadUtils.removeCallbacks(timeoutRunnable);
            }
            addCallback(callback);
            ThreadUtils.postDelayed(timeoutRunnable, timeoutMillis);
            startLocating(useCache);
        } else {
            onLocationUnavailable();
        }
    }

    public GeoPoint getCachedLocation() {
        // Returns null until a fix with valid coordinates has been stored.
        if (sharedData != null && GeoPointImpl.isValidCoordinate(sharedData.getLatitude(), sharedData.getLongitude())) {
            return sharedData;
        }
        return null;
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onTimeout();
        }
    };

    public void cancelTimeout() {
        if (timeoutRunnable != null) {
            ThreadUtils.removeCallbacks(timeoutRunnable);
        }
    }

    // Hands the timeout over to the main thread handler
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Subclasses call this with a fix, or with null to report failure; either way each registered
     * callback is notified once and then dropped.
     */
    protected void onResult(GeoPoint loc) {
        cancelTimeout();

        if (loc != null) {
            sharedData.setLatitude(loc.getLatitude());
            sharedData.setLongitude(loc.getLongitude());

            dispatchSuccess(loc);
        } else {
            dispatchFailure();
        }

        clearCallbacks();
        this.callback = null;
    }

    protected void onTimeout() {
        cancelTimeout();
        notifyStart();
        clearCallbacks();
        saveFetchCount();
    }

    protected void saveFetchCount() {
        this.fetchCount++;
        // Stored as the count and the epoch millis joined by a comma, e.g. the third timeout
        // writes "3,<millis>". fetchCount belongs to this instance and starts at 0.
        String val = this.fetchCount + "," + System.currentTimeMillis();
        AppPreferences.setCustomString(cacheKey(), val);

        this.callback = null;
    }

    abstract String cacheKey();

    abstract void startLocating(boolean hasLocation);

    abstract boolean isLocationAvailable();

    abstract void onLocationUnavailable();
}
