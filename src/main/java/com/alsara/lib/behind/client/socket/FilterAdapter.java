/*
 * Every event method passes the event unchanged to the NextFilter it is given, so a subclass
 * overrides only the events it changes. An override that does not call nextFilter stops the event
 * at that filter. Both FilterChain's head and tail filters extend this class, as may the protocol
 * filters that HandshakeTask installs.
 */
package com.alsara.lib.behind.client.socket;

import com.alsara.lib.behind.client.transport.StaticFilter;

/**
 * Base adapter that forwards filter events to the next filter in the chain.
 */
public abstract class FilterAdapter implements StaticFilter {
    /**
     * Written events travel from the tail towards the head, so a filter sees outgoing data after
     * every filter added later than it.
     */
    @Override
    public void fireWritten(Filter.NextFilter nextFilter, Session session, Object result) {
        nextFilter.fireWritten(session, result);
    }

    @Override
    public void fireOpened(Filter.NextFilter nextFilter, Session session) {
        Filter.NextFilter next = nextFilter;
        next.fireOpened(session);
    }

    @Override
    public void fireClosed(Filter.NextFilter nextFilter, Session session) {
        Filter.NextFilter next = nextFilter;
        next.fireClosed(session);
    }

    @Override
    public void fireReady(Filter.NextFilter nextFilter, Session session) {
        Filter.NextFilter next = nextFilter;
        next.fireReady(session);
    }

    @Override
    public void fireError(Filter.NextFilter nextFilter, Session session) {
        Filter.NextFilter next = nextFilter;
        next.fireError(session);
    }

    @Override
    public void fireIdle(Filter.NextFilter nextFilter, Session session) {
        Filter.NextFilter next = nextFilter;
        next.fireIdle(session);
    }

    @Override
    public void fireReceived(Filter.NextFilter nextFilter, Session session, String data) {
        Filter.NextFilter next = nextFilter;
        next.fireReceived(session, data);
    }

    @Override
    public void fireSent(Filter.NextFilter nextFilter, Session session, Object message) {
        Filter.NextFilter next = nextFilter;
        next.fireSent(session, message);
    }

    @Override
    public void fireCode(Filter.NextFilter nextFilter, Session session, String statusCode, int code) {
        Filter.NextFilter next = nextFilter;
        next.fireCode(session, statusCode, code);
    }
}
