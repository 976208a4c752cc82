/*
 * Turns a SelfRemoveEvent into a JSON payload through the EventDispatcher base. The base stores
 * the event, and buildPayload reads it back with getEvent and maps it with
 * DelegatingMessageMapper.toTypedMap.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.dialog;

import com.lanvevo.f.o.a.c.g.a.d.extension.DelegatingMessageMapper;
import com.alsara.corefeatures.sync.dispatch2.EventDispatcher;
import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ComponentTag(value = "DLM")
public final class DialogListDetailRequest extends EventDispatcher {

    public DialogListDetailRequest(final SelfRemoveEvent source) {
        // No local field is kept; the event lives only in the base class and is retrieved with
        // getEvent.
        super(source);
    }

    @Override
    protected JsonObject buildPayload() {
        // A new mapper is created on every call, so no mapper state carries over between payloads.
        final DelegatingMessageMapper textMessageMapper = new DelegatingMessageMapper();
        return textMessageMapper.toTypedMap(getEvent());
    }
}
