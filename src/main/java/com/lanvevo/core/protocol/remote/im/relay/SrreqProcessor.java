package com.lanvevo.core.protocol.remote.im.relay;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.f.o.a.c.e.parse.ContactParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Parses a secret chat request ("SRREQ") and hands it to the sync listeners.
 */
public final class SrreqProcessor {

    public void process(JsonObject json) {
        SyncEventDispatcher.getInstance().notifyTyping(ContactParser.parseContact(json));
    }
}
