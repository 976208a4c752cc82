/*
 * Turns the ServiceProvider registered with ServiceLocator into the socket session's parts.
 * getComponents reads the provider once and returns a registry. Each getter of that registry calls
 * the provider's matching create method at the moment the getter is called, not when the registry
 * is built. getCaller instead looks the provider up again on every call.
 */
package com.alsara.lib.behind.client.request.base2;

import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.provider.ServiceProvider;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;
import com.alsara.lib.behind.client.session.AsyncCaller;
import com.alsara.lib.behind.client.session.CodecProvider;
import com.alsara.lib.behind.client.session.SerializerPair;
import com.alsara.lib.behind.client.session.ServiceRegistry;
import com.alsara.lib.behind.client.socket.Filter;

/**
 * Builds the socket session's parts from the registered ServiceProvider: the filters that
 * HandshakeTask puts in the chain, and the caller that hands answers to their handlers.
 */
public final class ConfigProvider implements CodecProvider {

    @Override
    public ServiceRegistry getComponents() {
        // The provider is read once here and captured by the anonymous registry, so a registry
        // already handed out never sees a provider registered later.
        final ServiceProvider provider = getProvider();
        return new ServiceRegistry() {
            @Override
            public Filter getVersionFilter() {
                return provider.createVersionFilter();
            }

            @Override
            public Filter getLanguageFilter() {
                return provider.createLanguageFilter();
            }

            @Override
            public Filter getParserFilter() {
                return provider.createParserFilter();
            }

            @Override
            public Filter getForwardingFilter() {
                return provider.createForwardingFilter();
            }

            @Override
            public Filter getSignatureFilter() {
                return provider.createSignatureFilter();
            }

            @Override
            public Filter getAuthenticationFilter() {
                return provider.createAuthenticationFilter();
            }

            @Override
            public ProtocolRequest getAuthRequest() {
                return provider.createAuthRequest();
            }

            @Override
            public SerializerPair getSerializerPair() {
                return provider.createSerializerPair();
            }
        };
    }

    /**
     * Unlike getComponents, this reads the locator on every call, so it always uses the provider
     * registered at that moment.
     */
    public AsyncCaller getCaller() {
        return getProvider().createCaller();
    }

    private static ServiceProvider getProvider() {
        return ServiceLocator.getInstance().getProvider();
    }
}
