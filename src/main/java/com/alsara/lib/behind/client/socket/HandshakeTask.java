/*
 * Installs the seven protocol filters taken from the ServiceRegistry into the session's filter
 * chain. Each addFilter puts its filter just before the tail, so the chain ends up in the listed
 * order, between head and tail.
 */
package com.alsara.lib.behind.client.socket;

import com.alsara.lib.behind.client.api.service.ServiceHolder;
import com.alsara.lib.behind.client.session.CodecSerializer;
import com.alsara.lib.behind.client.session.ServiceRegistry;
import com.alsara.lib.behind.client.util.Cancelable;

/**
 * Task that installs the protocol filters for a session.
 */
public final class HandshakeTask implements Cancelable {
    protected final Session session;

    /**
     * Creates a handshake task for the given session.
     *
     * @param session the session to configure.
     */
    HandshakeTask(Session session) {
        this.session = session;
    }

    @Override
    public void execute() {
        ServiceRegistry registry = ServiceHolder.getInstance().getRegistry();
        FilterChain filterChain = this.session.getFilterChain();
        // Received events pass codec first and parser last; written events pass parser first and
        // codec last before reaching the head. Running execute twice on one chain would repeat
        // every name.
        filterChain.addFilter("codec", new CodecSerializer(registry.getSerializerPair()));
        filterChain.addFilter("appVersion", registry.getVersionFilter());
        filterChain.addFilter("lang", registry.getLanguageFilter());
        filterChain.addFilter("responseRequiredPacket", registry.getForwardingFilter());
        filterChain.addFilter("authentication", registry.getAuthenticationFilter());
        filterChain.addFilter("signature", registry.getSignatureFilter());
        filterChain.addFilter("parser", registry.getParserFilter());
    }
}
