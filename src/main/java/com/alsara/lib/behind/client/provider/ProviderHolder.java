/*
 * Keeps the single ServiceProvider that ServiceLocator reads and writes, creating the shared
 * holder lazily on the first getInstance call. getProvider returns null until setProvider runs,
 * and hasProvider checks for that.
 */
package com.alsara.lib.behind.client.provider;

public class ProviderHolder {
    private static ProviderHolder instance = null;

    private ServiceProvider provider;

    public ProviderHolder() {
        provider = null;
    }

    public static ProviderHolder getInstance() {
        if (instance == null) {
            instance = new ProviderHolder();
        }
        return instance;
    }

    public ServiceProvider getProvider() {
        return provider;
    }

    public void setProvider(ServiceProvider pProvider) {
        provider = pProvider;
    }

    public boolean hasProvider() {
        return provider != null;
    }

}
