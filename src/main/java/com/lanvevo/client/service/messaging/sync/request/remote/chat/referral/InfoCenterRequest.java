/*
 * Wraps a RangeEvent as a protocol request whose JSON payload is built by
 * ReferralCipherRequest.toRequest. The stored event is also exposed through getSource.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.referral;

import com.lanvevo.core.network.protocol.message.serializer.request.send.ReferralCipherRequest;
import com.lanvevo.f.o.a.c.c.b.event.RangeEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "ICF")
public final class InfoCenterRequest extends ProtocolRequest {

    private final RangeEvent source;

    public InfoCenterRequest(final RangeEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return ReferralCipherRequest.toRequest(this.source);
    }


    /**
     * Hands back the constructor's event reference unchanged; the field is final, so this is the
     * same object buildPayload uses.
     */
    public RangeEvent getSource() {
        return source;
    }

}
