/*
 * Minimal "P" request whose payload holds only the current user's id under "msuid". toMessage
 * wraps that payload under the "P" key.
 */
package com.alsara.lib.behind.client.q.f.request;

import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.context.ServiceLookup;

@ComponentTag(value = "P")
public final class PingRequest extends ProtocolRequest {
    @Override
    protected JsonObject buildPayload() {
        return new ModelBuilder().put("msuid", ServiceLookup.getAccountHolder().getUserId())
                .getBundle();
    }
}
