/*
 * Encodes a screenshot notice as a JSON object holding only tp, and creates a new notice without
 * reading any input.
 */
package com.lanvevo.group.notify;

import com.lanvevo.chat.secret.data.chat.record.event.notice.ScreenshotNotice;
import com.alsara.lib.behind.client.bundle.CodecBase;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ScreenshotTakenCodec extends CodecBase {

    /**
     * The encoded string is ignored: every call returns a fresh ScreenshotNotice, since the notice
     * carries nothing beyond its type.
     */
    @SuppressWarnings("UnusedParameters")
    public static ScreenshotNotice create(String encoded) {
        return new ScreenshotNotice();
    }

    public static JsonObject encode(ScreenshotNotice event) {
        return new ModelBuilder()
                .put("tp", event.getType().getValue())
                .getBundle();
    }

}
