/*
 * Serialises an audio call end event as its status under tp plus getCallId under dur, and rebuilds
 * the event from a raw string by reading dur.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.AudioChatEndEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AudioCallEndMapper extends ContentMapper<AudioChatEndEvent> {
    public AudioChatEndEvent fromParams(String raw) throws BankJsonException {
        return new AudioChatEndEvent(getLong(ModelFactory.parseBundle(raw), "dur"));
    }

    @Override
    public JsonObject toParams(AudioChatEndEvent event) {
        // fromParams passes the dur value back to the constructor, so getCallId round-trips
        // unchanged.
        return new ModelBuilder().put("tp", event.getStatus().getValue()).put("dur", event.getCallId()).getBundle();
    }
}
