/*
 * Stamps outgoing messages with a sequence token before passing them down the filter chain, while
 * open and sent events pass through unchanged. A write gets a "msqid" from nextToken only when
 * SessionManager's nonce is nonzero and it is authenticated, and never for the "Auth" command in
 * any letter case.
 */
package com.alsara.lib.behind.client.bundle;

import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.socket.Filter;
import com.alsara.lib.behind.client.socket.FilterAdapter;
import com.alsara.lib.behind.client.socket.Session;
import com.alsara.lib.behind.client.session.SessionManager;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

/**
 * The Class SessionInterceptor.
 */
public final class SessionInterceptor extends FilterAdapter {

    /**
     * {@inheritDoc}
     */
    @Override
    public void fireWritten(final Filter.NextFilter nextFilter, final Session session, final Object message) {
        try {
            final SessionManager sessionManager = SessionManager.getInstance();
            if (sessionManager.getNonce() != 0) {
                final JsonObject json = (JsonObject) message;
                if (json != null) {
                    // The first key of the message is taken as the command name.
                    final String cmd = json.keys().next();
                    if (sessionManager.isAuthenticated() && !StringUtils.equalsIgnoreCase(cmd, "Auth")) {
                        // If that value is missing or is not an object, getBundle returns a
                        // substitute that is not attached to the message, so the token never
                        // reaches it.
                        final JsonObject bundle = ModelReader.getBundle(json, cmd);
                        bundle.put("msqid", sessionManager.nextToken());
                    }
                }
            }
        }
        catch (final Exception ex) {
            Logger.logError(ex);
        }
        finally {
            // Errors are only logged, and the message is forwarded in every case.
            nextFilter.fireWritten(session, message);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fireOpened(final Filter.NextFilter nextFilter, final Session session) {
        nextFilter.fireOpened(session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fireSent(final Filter.NextFilter nextFilter, final Session session, final Object message) {
        nextFilter.fireSent(session, message);
    }

}
