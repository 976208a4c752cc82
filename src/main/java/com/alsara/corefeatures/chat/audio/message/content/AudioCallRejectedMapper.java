/*
 * Serialises an audio call rejection as a bundle with only its status value under tp;
 * ChatContentParser reads it back as AudioChatRejectedSignal.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.AudioChatRejectedEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class AudioCallRejectedMapper extends ContentMapper<AudioChatRejectedEvent> {
    AudioCallRejectedMapper() {
    }

    @Override
    public JsonObject toParams(AudioChatRejectedEvent event) {
        return new ModelBuilder().put("tp", event.getStatus().getValue()).getBundle();
    }
}
