/*
 * Write-side filter that adds the device's language code to the payload of each outgoing message
 * under "lang" and then passes the same message on. The payload is the bundle stored under the
 * message's first key, which is the shape ProtocolRequest.toMessage builds.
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

public final class LanguageHandler extends FilterAdapter {
    @Override
    public void fireWritten(NextFilter nextFilter, Session session, Object message) {
        handleSafely(nextFilter, session, message);
    }

    private void handleSafely(NextFilter nextFilter, Session session, Object message) {
        try {
            addLanguage((JsonObject) message);
        } catch (final Exception e) {
            Logger.logError(e);
        } finally {
            // Forwarding sits in finally, so the message continues down the chain even when the
            // cast or the settings lookup fails and the error is only logged.
            nextFilter.fireWritten(session, message);
        }
    }

    private void addLanguage(JsonObject m) {
        final String lang = ServiceLookup.getLocalSettings().getLanguage().getCode();

        // Nothing is added when the language code is empty or the message is null. A non-empty
        // code is written into the inner payload, not at the top level.
        if (!StringUtils.isEmpty(lang) && null != m) {
            ModelReader.getBundle(m, m.keys().next()).put("lang", lang);
        }
    }
}
