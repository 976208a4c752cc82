/*
 * Decodes incoming text into a JsonObject through ModelFactory.parseBundle, which uses the
 * JsonFactory registered in ServiceLocator; the session argument is ignored.
 */
package com.alsara.lib.behind.client.bundle;

import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.socket.Session;
import com.alsara.lib.behind.client.session.ValueDecoder;
import com.alsara.lib.behind.client.util.Logger;

/**
 * The Class ObjectParser.
 */
public final class ObjectParser implements ValueDecoder {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object decode(final Session session, final String text) {
        JsonObject json;
        try {
            json = ModelFactory.parseBundle(text);
        }
        catch (final Exception ex) {
            // Any exception from parsing is logged and swallowed, so callers get null rather than
            // an exception.
            Logger.logError(ex);
            json = null;
        }
        return json;
    }

}
