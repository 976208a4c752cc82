/*
 * Serialises an audio call cancel event as a bundle with only its status value under tp, which
 * ChatContentParser maps to AudioChatCanceledSignal.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.AudioChatCanceledEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AudioCallCancelMapper extends ContentMapper<AudioChatCanceledEvent> {
    @Override
    public JsonObject toParams(AudioChatCanceledEvent event) {
        return new ModelBuilder().put("tp", event.getStatus().getValue()).getBundle();
    }
}
