/*
 * Builds the "AUTH" login payload. It contains the account's user id, the stored token, the device
 * value, the TokenHolder token and the current time in milliseconds under "mct".
 */
package com.alsara.lib.behind.client.q.f.request;

import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.provider.TokenHolder;

@ComponentTag(value = "AUTH")
public final class AuthRequest extends ProtocolRequest {
    @Override
    protected JsonObject buildPayload() {
        // Every time the payload is built, a refresh notice is broadcast as a side effect, before
        // any field is read.
        ServiceLookup.getDataEventBroadcaster().notifyRefresh();

        return new ModelBuilder().put("msuid", ServiceLookup.getAccountHolder().getUserId())
                .put("tk", ServiceLookup.getLocalSettings().getToken())
                .put("dev", ServiceLookup.getLocalSettings().getDevice().getValue())
                .put("devuuid", TokenHolder.getInstance().getToken())
                .put("mct", System.currentTimeMillis()).getBundle();
    }
}
