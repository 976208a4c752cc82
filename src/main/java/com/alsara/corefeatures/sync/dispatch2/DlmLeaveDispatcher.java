/*
 * Builds the outgoing payload for a RevokeEvent with ReferRichMessageMapper. Apart from the mapper
 * it matches DlmKickDispatcher, sharing the RevokeDispatcher base and the DLM tag.
 */
package com.alsara.corefeatures.sync.dispatch2;

import com.alsara.corefeatures.mapper.message.ReferRichMessageMapper;
import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ComponentTag(value = "DLM")
public final class DlmLeaveDispatcher extends RevokeDispatcher {
    public DlmLeaveDispatcher(RevokeEvent event) {
        super(event);
    }

    @Override
    protected JsonObject buildPayload() {
        // A new mapper is made per call, and none is kept on the dispatcher.
        ReferRichMessageMapper mapper = new ReferRichMessageMapper();
        return mapper.toTypedRichMap(this.getEvent());
    }
}
