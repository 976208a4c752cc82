package com.lanvevo.core.protocol.remote.im.relay;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.f.o.a.c.e.parse.GroupParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Parses a secret chat reply ("SRREP") and hands it to the sync listeners.
 */
public final class SrrepProcessor {

    public void process(JsonObject json) {
        SyncEventDispatcher.getInstance().notifyKickout(GroupParser.parseGroup(json));
    }
}
