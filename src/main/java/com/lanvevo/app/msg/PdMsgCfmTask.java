/*
 * A PDMSGCFM protocol request that keeps a ProfileRefreshEvent and builds its JSON payload from it
 * with ReadReferRequestBuilder's static build.
 */
package com.lanvevo.app.msg;

import com.lanvevo.core.messaging.api.client.request.read.ReadReferRequestBuilder;
import com.lanvevo.framework.core.app.chat.cache.entity.profile.ProfileRefreshEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * PDMSGCFM request confirming a pending message; the payload holds msuid and the refer uuid.
 */
@ComponentTag(value = "PDMSGCFM")
public final class PdMsgCfmTask extends ProtocolRequest {

    /**
     * Given once at construction and used only in buildPayload; this class does no null check on
     * it.
     */
    private final ProfileRefreshEvent source;

    public PdMsgCfmTask(ProfileRefreshEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return ReadReferRequestBuilder.build(source);
    }
}
