/*
 * Encodes an UnmuteGroupEvent as a JSON object holding only its type value; there is no decode,
 * and GroupNoticeCodec builds UnmuteGroupMessage without reading any fields.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.UnmuteGroupEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class TypeOnlyCodec {

    public static JsonObject encode(UnmuteGroupEvent event) {
        ModelBuilder builder = new ModelBuilder()
                .put("", event.getType().getValue());
        return builder.getBundle();
    }
}
