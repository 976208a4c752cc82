/*
 * Supplies fixed defaults for twelve of the ServiceProvider factory methods and leaves the other
 * nine, such as createTransport, createDatabase and selectUrls, to subclasses. Nine of those
 * defaults are final, so every subclass gets the same version, authentication and forwarding
 * filters, caller, filter chain, serializer pair, cipher and protocol requests. Only the language
 * filter, the string converter and the logger may be overridden. Each factory builds a fresh
 * object per call, except the cipher, which comes from SecureCipher.getInstance.
 */
package com.alsara.lib.behind.client.provider;

import com.alsara.lib.behind.client.crypto.StringCipher;
import com.alsara.lib.behind.client.crypto.SecureCipher;
import com.alsara.lib.behind.client.report.ConsoleLogger;
import com.alsara.lib.behind.client.report.ReportLogger;
import com.alsara.lib.behind.client.action.registry.ActionDispatcher;
import com.alsara.lib.behind.client.q.f.handlers.ForwardingHandler;
import com.alsara.lib.behind.client.q.f.handlers.LanguageHandler;
import com.alsara.lib.behind.client.q.f.handlers.VersionHandler;
import com.alsara.lib.behind.client.q.f.request.AuthRequest;
import com.alsara.lib.behind.client.q.f.request.PingRequest;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;
import com.alsara.lib.behind.client.session.AsyncCaller;
import com.alsara.lib.behind.client.session.SerializerPair;
import com.alsara.lib.behind.client.bundle.CodecRegistry;
import com.alsara.lib.behind.client.bundle.SessionInterceptor;
import com.alsara.lib.behind.client.text.TextResolver;
import com.alsara.lib.behind.client.socket.FilterChain;
import com.alsara.lib.behind.client.transport.StaticFilter;

public abstract class DefaultServiceProvider implements ServiceProvider {

    /**
     * Final so every provider gets the same version filter; each call builds a new instance.
     */
    @Override
    public final StaticFilter createVersionFilter() {
        return new VersionHandler();
    }

    /**
     * Not final: subclasses may swap the language filter.
     */
    @Override
    public StaticFilter createLanguageFilter() {
        return new LanguageHandler();
    }

    /**
     * Final, so authentication is always handled by a SessionInterceptor, built anew on every
     * call.
     */
    @Override
    public final StaticFilter createAuthenticationFilter() {
        return new SessionInterceptor();
    }

    @Override
    public TextResolver createStringConverter() {
        // Identity mapping: the key is returned unchanged.
        return new TextResolver() {
            @Override
            public String resolve(String pKey) {
                return pKey;
            }
        };
    }

    @Override
    public final StaticFilter createForwardingFilter() {
        return new ForwardingHandler();
    }

    @Override
    public final AsyncCaller createCaller() {
        // The AsyncCaller handed out is always an ActionDispatcher, and subclasses cannot
        // substitute another.
        return new ActionDispatcher();
    }

    @Override
    public final FilterChain createFilterChain() {
        return new FilterChain();
    }

    @Override
    public final SerializerPair createSerializerPair() {
        // A CodecRegistry serves as the SerializerPair.
        return new CodecRegistry();
    }

    @Override
    public final StringCipher createCipherProvider() {
        // Nothing is constructed here: whatever SecureCipher.getInstance returns is passed back,
        // so repeated calls may yield the same object.
        return SecureCipher.getInstance();
    }

    @Override
    public final ProtocolRequest createAuthRequest() {
        // Each call builds a new AuthRequest, just as createPingRequest builds a new PingRequest.
        return new AuthRequest();
    }

    @Override
    public final ProtocolRequest createPingRequest() {
        return new PingRequest();
    }

    @Override
    public ReportLogger createLogger() {
        // This can be overridden; the default is a ConsoleLogger.
        return new ConsoleLogger();
    }

}
