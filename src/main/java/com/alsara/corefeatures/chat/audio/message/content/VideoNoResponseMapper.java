/*
 * Serialises an unanswered video call event as a bundle holding only its status value under tp;
 * ChatContentParser maps it to VideoNoResponseSignal.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.VideoNoResponseEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class VideoNoResponseMapper extends ContentMapper<VideoNoResponseEvent> {
    @Override
    public JsonObject toParams(VideoNoResponseEvent event) {
        return new ModelBuilder().put("tp", event.getStatus().getValue()).getBundle();
    }
}
