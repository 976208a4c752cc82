/*
 * Serialises a group audio call end as its status under tp plus getCallId under dur, and rebuilds
 * the event from a raw string.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.GroupAudioChatEndEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class GroupCallEndMapper extends ContentMapper<GroupAudioChatEndEvent> {
    GroupCallEndMapper() {
    }

    public GroupAudioChatEndEvent fromParams(String raw) throws BankJsonException {
        // ChatContentParser calls this to get dur for a GroupAudioChatEndSignal; parse errors
        // propagate to that caller.
        return new GroupAudioChatEndEvent(getLong(parseObject(raw), "dur"));
    }

    @Override
    public JsonObject toParams(GroupAudioChatEndEvent event) {
        return new ModelBuilder().put("tp", event.getStatus().getValue()).put("dur", event.getCallId()).getBundle();
    }
}
