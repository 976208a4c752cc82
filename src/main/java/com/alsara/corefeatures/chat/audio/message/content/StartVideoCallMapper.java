/*
 * Serialises a video call start event as a bundle with only its status value under tp, which
 * ChatContentParser reads back as VideoCallStartSignal.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.VideoCallStartEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class StartVideoCallMapper extends ContentMapper<VideoCallStartEvent> {
    StartVideoCallMapper() {
    }

    @Override
    public JsonObject toParams(VideoCallStartEvent event) {
        return new ModelBuilder().put("tp", event.getStatus().getValue()).getBundle();
    }
}
