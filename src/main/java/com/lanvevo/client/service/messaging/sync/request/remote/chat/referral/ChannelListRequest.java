/*
 * Wraps a GroupMemberEvent as a protocol request whose payload comes from
 * ReferralPlainRequest.toRequest. The event also stays readable through getSource after the
 * request is built.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.referral;

import com.lanvevo.core.network.protocol.message.serializer.request.send.ReferralPlainRequest;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "CLH")
public class ChannelListRequest extends ProtocolRequest {

    private final GroupMemberEvent source;

    public ChannelListRequest(final GroupMemberEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return ReferralPlainRequest.toRequest(this.source);
    }

    /**
     * Returns the same event reference given to the constructor, so callers can match a request
     * back to its event.
     */
    public GroupMemberEvent getSource() {
        return source;
    }
}
