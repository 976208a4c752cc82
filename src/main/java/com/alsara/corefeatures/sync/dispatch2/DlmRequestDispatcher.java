/*
 * Maps a SelfRemoveEvent to its outgoing payload with ReferMessageMapper.toTypedMap. It differs
 * from DlmCommandDispatcher only in the mapper it uses.
 */
package com.alsara.corefeatures.sync.dispatch2;

import com.alsara.corefeatures.mapper.message.ReferMessageMapper;
import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ComponentTag(value = "DLM")
public final class DlmRequestDispatcher extends EventDispatcher {
    public DlmRequestDispatcher(SelfRemoveEvent event) {
        super(event);
    }

    @Override
    protected JsonObject buildPayload() {
        // A fresh mapper is created on every call rather than stored.
        ReferMessageMapper mapper = new ReferMessageMapper();
        return mapper.toTypedMap(this.getEvent());
    }
}
