/*
 * Factory for the client's replaceable parts: event source, service, broadcaster, URL processing,
 * logger, database, transport, the request filters and their chain, serializers, caller, cipher
 * and protocol requests. Every method except selectUrls creates an object, while selectUrls
 * returns a UrlPair. DefaultServiceProvider fills in part of this interface and fixes most of the
 * choices it makes.
 */
package com.alsara.lib.behind.client.provider;

import com.alsara.lib.behind.client.crypto.StringCipher;
import com.alsara.lib.behind.client.datamodel.network.UrlPair;
import com.alsara.lib.behind.client.report.ReportLogger;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;
import com.alsara.lib.behind.client.event.dispatch.ClientEventBroadcaster;
import com.alsara.lib.behind.client.session.AsyncCaller;
import com.alsara.lib.behind.client.session.SerializerPair;
import com.alsara.lib.behind.client.event.EventSource;
import com.alsara.lib.behind.client.api.service.ServiceInterface;
import com.alsara.lib.behind.client.request.UrlProcessor;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.text.TextResolver;
import com.alsara.lib.behind.client.socket.AbstractTransport;
import com.alsara.lib.behind.client.socket.FilterChain;
import com.alsara.lib.behind.client.transport.StaticFilter;

public interface ServiceProvider {
    EventSource createEventSource();

    /**
     * The default provider returns a resolver that gives back its key unchanged.
     */
    TextResolver createStringConverter();

    ServiceInterface createService();

    ClientEventBroadcaster createEventBroadcaster();

    UrlProcessor createUrlProcessor();

    ReportLogger createLogger();

    SqlDatabase createDatabase();

    UrlPair selectUrls();

    /**
     * Six methods return a StaticFilter: signature, parser, version, language, authentication and
     * forwarding. The default provider leaves the first two of these to subclasses.
     */
    StaticFilter createSignatureFilter();

    StaticFilter createParserFilter();

    AbstractTransport createTransport();

    StaticFilter createVersionFilter();

    StaticFilter createLanguageFilter();

    StaticFilter createAuthenticationFilter();

    FilterChain createFilterChain();

    SerializerPair createSerializerPair();

    StaticFilter createForwardingFilter();

    AsyncCaller createCaller();

    StringCipher createCipherProvider();

    /**
     * Paired with createPingRequest; the default provider pins both.
     */
    ProtocolRequest createAuthRequest();

    ProtocolRequest createPingRequest();
}
