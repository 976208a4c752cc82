/*
 * Serialises a video call busy event as a bundle holding only its status value under tp;
 * ChatContentParser maps it to VideoCallBusySignal.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.VideoCallBusyEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class VideoCallBusyMapper extends ContentMapper<VideoCallBusyEvent> {
    @Override
    public JsonObject toParams(VideoCallBusyEvent event) {
        return new ModelBuilder().put("tp", event.getStatus().getValue()).getBundle();
    }
}
