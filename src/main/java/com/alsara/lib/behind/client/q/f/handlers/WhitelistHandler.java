/*
 * Write-side filter that reports an outgoing message's name to the listener registry when the
 * subclass's allowed set contains that name. The name is the message's first key. The message
 * itself is forwarded unchanged in every case.
 */
package com.alsara.lib.behind.client.q.f.handlers;

import com.google.common.collect.ImmutableSet;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.event.dispatch.ListenerRegistry;
import com.alsara.lib.behind.client.socket.Filter.NextFilter;
import com.alsara.lib.behind.client.socket.FilterAdapter;
import com.alsara.lib.behind.client.socket.Session;
import com.alsara.lib.behind.client.util.Logger;

public abstract class WhitelistHandler extends FilterAdapter {
    @Override
    public final void fireWritten(NextFilter nextFilter, Session session, Object message) {
        try {
            final JsonObject jo = (JsonObject) message;
            final String key = jo.keys().next();

            // Names outside the set pass through without any notification. A non-JSON message
            // fails the cast, and the exception is only logged.
            if (allowedNames().contains(key)) {
                ListenerRegistry.getInstance().onMessage(key);
            }
        } catch (final Exception e) {
            Logger.logError(e);
        } finally {
            nextFilter.fireWritten(session, message);
        }
    }

    /**
     * Subclasses decide which top-level message names trigger onMessage.
     */
    protected abstract ImmutableSet<String> allowedNames();
}
