/*
 * Socket filter that sits between protocol request objects and the async caller. On write, a
 * ProtocolRequest is converted to its JSON message and passed on. On send, the message is first
 * reported to the listener registry and then handed to the AsyncCaller. The ResultListener that
 * the caller produces is what continues down the chain.
 */
package com.alsara.lib.behind.client.q.f.handlers;

import com.alsara.lib.behind.client.event.dispatch.ListenerRegistry;
import com.alsara.lib.behind.client.socket.Filter.NextFilter;
import com.alsara.lib.behind.client.socket.FilterAdapter;
import com.alsara.lib.behind.client.socket.Session;
import com.alsara.lib.behind.client.request.base2.ConfigProvider;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;
import com.alsara.lib.behind.client.session.AsyncCaller;
import com.alsara.lib.behind.client.session.ResultListener;
import com.alsara.lib.behind.client.util.ValueConsumer;

/**
 * A filter that turns protocol requests into messages and forwards results.
 */
public final class ForwardingHandler extends FilterAdapter {
    /**
     * Each filter instance obtains one caller, from a new ConfigProvider, when the instance is
     * constructed.
     */
    private final AsyncCaller caller = new ConfigProvider().getCaller();

    @Override
    public void fireWritten(final NextFilter nextFilter, final Session session, final Object message) {
        // Only ProtocolRequest messages reach the next filter, as the one-key JSON from toMessage.
        // Any other object stops here.
        if (message instanceof ProtocolRequest) {
            nextFilter.fireWritten(session, ((ProtocolRequest) message).toMessage());
        }
    }

    @Override
    public void fireSent(final NextFilter nextFilter, final Session session, final Object message) {
    	ListenerRegistry.getInstance().onData(message);
        // The downstream fireSent runs inside the caller's callback. It receives the
        // ResultListener the caller supplies, not the original message.
        caller.send(message, new ValueConsumer<ResultListener>() {
            @Override
            public void accept(ResultListener input) {
                nextFilter.fireSent(session, input);
            }
        });
    }

}
