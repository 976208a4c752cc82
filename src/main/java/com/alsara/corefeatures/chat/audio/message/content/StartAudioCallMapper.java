/*
 * Serialises an audio call start event as a bundle with only its status value under tp, which
 * ChatContentParser reads back as AudioChatStartSignal.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.AudioChatStartEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class StartAudioCallMapper extends ContentMapper<AudioChatStartEvent> {
    StartAudioCallMapper() {
    }

    @Override
    public JsonObject toParams(AudioChatStartEvent event) {
        return new ModelBuilder().put("tp", event.getStatus().getValue()).getBundle();
    }
}
