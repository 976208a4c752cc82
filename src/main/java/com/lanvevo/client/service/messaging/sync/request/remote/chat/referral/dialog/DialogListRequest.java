/*
 * Turns a RevokeEvent into a JSON payload through the RevokeDispatcher base. The base keeps the
 * event, and buildPayload maps it with MsridMessageMapper.toTypedRichMap.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.dialog;

import com.lanvevo.f.o.a.c.g.a.d.extension.MsridMessageMapper;
import com.alsara.corefeatures.sync.dispatch2.RevokeDispatcher;
import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Shares the "DLM" tag with DialogListDetailRequest, which differs in its base class, event type
 * and mapper.
 */
@ComponentTag(value = "DLM")
public final class DialogListRequest extends RevokeDispatcher {


    public DialogListRequest(final RevokeEvent source) {
        super(source);
    }

    @Override
    protected JsonObject buildPayload() {
        // Built fresh for each payload, so every call maps the event independently.
        final MsridMessageMapper mapper = new MsridMessageMapper();
        return mapper.toTypedRichMap(getEvent());
    }
}
