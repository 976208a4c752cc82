/*
 * Encodes a disabled self-destruct notice as a JSON object holding only tp, taken from the event's
 * own type.
 */
package com.lanvevo.group.notify;

import com.lanvevo.chat.secret.data.chat.record.event.notice.DisabledSelfDestruct;
import com.alsara.lib.behind.client.bundle.CodecBase;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class SelfDestructDisabledCodec extends CodecBase {

    public static JsonObject encode(DisabledSelfDestruct mediaSelfDestruct) {
        return new ModelBuilder()
                .put("tp", mediaSelfDestruct.getType().getValue())
                .getBundle();
    }
}
