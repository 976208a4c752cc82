/*
 * Encodes a mute-group notice as a JSON object whose only key, tp, holds the event's own type
 * value.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.MuteGroupEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * MUTE_GROUP：禁言群
 */
public class MuteGroupCodec {

    public static JsonObject encode(MuteGroupEvent event) {
        ModelBuilder builder = new ModelBuilder();
        builder.put("tp", event.getType().getValue());
        return builder.getBundle();
    }
}
