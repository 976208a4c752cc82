/*
 * Hands out one shared LocationFetcher, an AutonaviGpsLocator made on first use, and lets callers
 * request a location through it with a callback.
 */
package com.dorlavo.im.chat.location;

import com.alsara.lib.behind.client.callback.Callback;
import com.alsara.lib.behind.client.datamodel.GeoPoint;

public class LocationProviderManager {

    private LocationFetcher provider;

    /**
     * The holder class is loaded, and the instance built, only when getInstance first runs.
     */
    private static class InstanceHolder {
        private static final LocationProviderManager INSTANCE = new LocationProviderManager();
    }

    public static LocationProviderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void requestLocation(Callback<GeoPoint> listener) {
        getInstance().getProvider().requestLocation(listener);
    }

    public LocationFetcher getProvider() {
        if (provider == null) {
            provider = createProvider();
        }
        return provider;
    }

    private LocationFetcher createProvider() {
        return new AutonaviGpsLocator();
    }
}
