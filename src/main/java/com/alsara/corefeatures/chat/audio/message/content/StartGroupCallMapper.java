/*
 * Serialises a group audio call start as a bundle with only its status value under tp;
 * ChatContentParser maps it to GroupAudioChatStartSignal.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.GroupAudioChatStartEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class StartGroupCallMapper extends ContentMapper<GroupAudioChatStartEvent> {
    @Override
    public JsonObject toParams(GroupAudioChatStartEvent event) {
        return new ModelBuilder().put("tp", event.getStatus().getValue()).getBundle();
    }
}
