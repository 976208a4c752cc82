/*
 * Decodes the "tms" array of an "nmsg" bundle into envelopes through EnvelopeDecoder, one envelope
 * per element and in array order.
 */
package com.lanvevo.chat.response.parser;

import com.lanvevo.protocol.decode.EnvelopeDecoder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.model.packet.Envelope;

import java.util.ArrayList;
import java.util.List;

final class MessageListParser extends ModelReader
{
    public static List<Envelope> parseMessages(final JsonObject data) {
        final List<Envelope> messages = (List<Envelope>)new ArrayList();
        final JsonObject tmsObject = getBundle(data, "nmsg");
        // A null "nmsg" bundle gives an empty, modifiable list instead of an error, so callers
        // receive a list in both cases.
        return tmsObject.isNull() ? messages : parseMessageList(tmsObject);
    }
    
    private static List<Envelope> parseMessageList(final JsonObject data) {
        final List<Envelope> messages = new ArrayList<Envelope>();
        final JsonArray tmArray = getBundleArray(data, "tms");
        for (int count = tmArray.size(), i = 0; i < count; ++i) {
            final JsonObject entry = getBundleAt(tmArray, i);
            messages.add(EnvelopeDecoder.decodeEnvelope(entry));
        }
        return messages;
    }
}
