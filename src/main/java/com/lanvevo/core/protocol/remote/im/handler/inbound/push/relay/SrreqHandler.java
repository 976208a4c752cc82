/*
 * Handles "SRREQ" pushes by passing the raw JSON to a new SrreqProcessor for each message; the
 * handler itself keeps no fields.
 */
package com.lanvevo.core.protocol.remote.im.handler.inbound.push.relay;

import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.core.protocol.remote.im.relay.SrreqProcessor;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "SRREQ")
public final class SrreqHandler extends AbstractHandler {
    @Override
    protected void handle(JsonObject json) {
        new SrreqProcessor().process(json);
    }
}
