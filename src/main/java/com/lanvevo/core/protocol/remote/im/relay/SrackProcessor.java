package com.lanvevo.core.protocol.remote.im.relay;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.f.o.a.c.e.parse.AckParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Parses a secret chat acknowledgement ("SRACK") and hands it to the sync listeners.
 */
public final class SrackProcessor {

    public void process(JsonObject json) {
        SyncEventDispatcher.getInstance().notifyReadReceipt(AckParser.parseAck(json));
    }
}
