package com.lanvevo.protocol.decode;

import com.lanvevo.f.o.a.message.parse.MessageParser;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.model.packet.Envelope;

/**
 * Decodes a received message bundle into an Envelope: its type ("tp", as MessageParser.getType
 * reads it), its "tmstp" timestamp and the bundle itself as payload.
 */
public final class EnvelopeDecoder extends ModelReader {

    private EnvelopeDecoder() {
    }

    public static Envelope decodeEnvelope(JsonObject json) {
        return new Envelope(MessageParser.getType(json), getLong(json, "tmstp"), new BundlePayload(json));
    }
}
