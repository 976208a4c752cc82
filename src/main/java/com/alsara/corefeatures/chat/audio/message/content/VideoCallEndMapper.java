/*
 * Writes a video call end event as its status under tp and getCallId under dur. ChatContentParser
 * reads dur back through AudioCallEndMapper.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.VideoCallEndEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class VideoCallEndMapper extends ContentMapper<VideoCallEndEvent> {
    VideoCallEndMapper() {
    }

    @Override
    public JsonObject toParams(VideoCallEndEvent event) {
        return new ModelBuilder().put("tp", event.getStatus().getValue()).put("dur", event.getCallId()).getBundle();
    }
}
