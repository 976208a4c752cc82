/*
 * Builds the outgoing payload for a SelfRemoveEvent by mapping it with QuoteMessageMapper. The
 * event comes in through the constructor and is held by EventDispatcher.
 */
package com.alsara.corefeatures.sync.dispatch2;

import com.alsara.corefeatures.mapper.message.QuoteMessageMapper;
import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ComponentTag(value = "DLM")
public final class DlmCommandDispatcher extends EventDispatcher {
    public DlmCommandDispatcher(SelfRemoveEvent event) {
        super(event);
    }

    @Override
    protected JsonObject buildPayload() {
        // A new mapper is made on every call, and none is kept on the dispatcher.
        QuoteMessageMapper mapper = new QuoteMessageMapper();
        return mapper.toTypedMap(this.getEvent());
    }
}
