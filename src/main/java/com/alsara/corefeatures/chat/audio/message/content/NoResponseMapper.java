/*
 * Serialises an unanswered audio call event as a bundle holding only its status value under tp;
 * ChatContentParser maps it to NoResponseSignal.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.NoResponseEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class NoResponseMapper extends ContentMapper<NoResponseEvent> {
    NoResponseMapper() {
    }

    @Override
    public JsonObject toParams(NoResponseEvent event) {
        return new ModelBuilder().put("tp", event.getStatus().getValue()).getBundle();
    }
}
