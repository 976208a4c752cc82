/*
 * Eagerly created singleton that holds the active CoreComponent; getNetwork returns null until
 * setNetwork has been called.
 */
package com.alsara.corefeatures.core;

import com.alsara.lib.behind.client.provider.ServiceLocator;

public final class NetworkHolder {
    private static final NetworkHolder INSTANCE = new NetworkHolder();

    private CoreComponent network;

    private NetworkHolder() {
    }

    public static NetworkHolder getInstance() {
        return INSTANCE;
    }

    public CoreComponent getNetwork() {
        return this.network;
    }

    public void setNetwork(CoreComponent network) {
        // The component is registered with ServiceLocator before it is stored, so a registration
        // that throws leaves the previous component in place.
        ServiceLocator.getInstance().setRegistry(network);
        this.network = network;
    }
}
