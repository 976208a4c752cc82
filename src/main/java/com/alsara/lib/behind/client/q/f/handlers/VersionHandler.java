/*
 * Write-side filter that adds the local settings' version string to the payload of each outgoing
 * message under "ver". It then forwards the message, changed or not. As in LanguageHandler, the
 * payload is the bundle under the message's first key.
 */
package com.alsara.lib.behind.client.q.f.handlers;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.socket.Filter.NextFilter;
import com.alsara.lib.behind.client.socket.FilterAdapter;
import com.alsara.lib.behind.client.socket.Session;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

public final class VersionHandler extends FilterAdapter {
    @Override
    public void fireWritten(NextFilter nextFilter, Session session, Object message) {
        handleSafely(nextFilter, session, message);
    }

    private void handleSafely(NextFilter nextFilter, Session session, Object message) {
        try {
            addVersion((JsonObject) message);
        } catch (final Exception e) {
            Logger.logError(e);
        } finally {
            // Because this is in finally, a failed cast or settings lookup is logged and the
            // message is still passed to the next filter.
            nextFilter.fireWritten(session, message);
        }
    }

    private void addVersion(JsonObject m) {
        final String ver = ServiceLookup.getLocalSettings().getVersion();

        // Nothing is added for an empty version or a null message, so the payload is then left
        // untouched.
        if (!StringUtils.isEmpty(ver) && null != m) {
            ModelReader.getBundle(m, m.keys().next()).put("ver", ver);
        }
    }
}
