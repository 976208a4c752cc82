/*
 * An HM protocol request holding a ReadCursor; buildPayload hands it to a newly made AckRequest
 * for the JSON body.
 */
package com.lanvevo.app.hm;

import com.lanvevo.chat.model.cursor.ReadCursor;
import com.lanvevo.sync.payload.AckRequest;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * HM request acknowledging the read cursor (data.acich).
 */
@ComponentTag(value = "HM")
public final class HmSecondTask extends ProtocolRequest {

    /**
     * Set once in the constructor and read only by buildPayload; a null cursor is not checked
     * here.
     */
    private final ReadCursor source;

    public HmSecondTask(ReadCursor source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return new AckRequest().buildAckRequest(source);
    }
}
