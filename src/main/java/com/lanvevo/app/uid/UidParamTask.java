package com.lanvevo.app.uid;

import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * Asks for the signed-in user's login entry; the "GULS" answer (GulsHandler) stores it as the
 * profile's primary entry, with its expiry time as the id.
 */
@ComponentTag(value = "GULS")
public final class UidParamTask extends ProtocolRequest {

    @Override
    protected JsonObject buildPayload() {
        return new ModelBuilder().put("msuid", ServiceLookup.getAccountHolder().getUserId()).getBundle();
    }
}
