/*
 * Produces the bundle for the enable-member-audio-chat event, holding just the event's "tp" type
 * value.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.EnableMemberAudioChatEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class EnableAudioChatCodec {
    public static JsonObject encode(EnableMemberAudioChatEvent event) {
        return new ModelBuilder().put("tp", event.getType().getValue()).getBundle();
    }
}
