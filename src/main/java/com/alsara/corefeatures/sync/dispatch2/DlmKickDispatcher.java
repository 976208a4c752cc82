/*
 * Turns a RevokeEvent into its outgoing payload with RichMessageMapper.toTypedRichMap. The event
 * is stored by RevokeDispatcher and read back through getEvent.
 */
package com.alsara.corefeatures.sync.dispatch2;

import com.alsara.corefeatures.mapper.message.RichMessageMapper;
import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ComponentTag(value = "DLM")
public final class DlmKickDispatcher extends RevokeDispatcher {
    public DlmKickDispatcher(RevokeEvent event) {
        super(event);
    }

    @Override
    protected JsonObject buildPayload() {
        // A new mapper is created on each call rather than held as a field.
        RichMessageMapper mapper = new RichMessageMapper();
        return mapper.toTypedRichMap(this.getEvent());
    }
}
