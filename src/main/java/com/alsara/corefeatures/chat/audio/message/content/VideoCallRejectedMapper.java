/*
 * Serialises a video call rejection as a bundle with only its status value under tp;
 * ChatContentParser reads it back as VideoCallRejectedSignal.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.VideoCallRejectedEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class VideoCallRejectedMapper extends ContentMapper<VideoCallRejectedEvent> {
    VideoCallRejectedMapper() {
    }

    @Override
    public JsonObject toParams(VideoCallRejectedEvent event) {
        return new ModelBuilder().put("tp", event.getStatus().getValue()).getBundle();
    }
}
