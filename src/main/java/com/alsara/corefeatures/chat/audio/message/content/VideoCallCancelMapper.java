/*
 * Serialises a video call cancel event as a bundle with only its status value under tp;
 * ChatContentParser maps it to VideoCallCanceledSignal.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.VideoCallCanceledEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class VideoCallCancelMapper extends ContentMapper<VideoCallCanceledEvent> {
    @Override
    public JsonObject toParams(VideoCallCanceledEvent event) {
        return new ModelBuilder().put("tp", event.getStatus().getValue()).getBundle();
    }
}
