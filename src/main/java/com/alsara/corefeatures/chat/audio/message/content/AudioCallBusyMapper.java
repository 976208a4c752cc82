/*
 * Writes any CallEventBase as a bundle holding only its status value under tp; ContentDispatcher
 * registers it for AudioUserBusyEvent.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.CallEventBase;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AudioCallBusyMapper extends ContentMapper<CallEventBase> {
    @Override
    public JsonObject toParams(CallEventBase event) {
        return new ModelBuilder().put("tp", event.getStatus().getValue()).getBundle();
    }
}
