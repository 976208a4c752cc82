/*
 * Builds a request from a GroupMemberEvent. The event id fills both "msuid" and "mstuid", the time
 * goes under "mscs", the group's chat type value under "rmtp" and the operator id under "referid".
 */
package com.lanvevo.core.network.protocol.message.serializer.request.send;

import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ReferralPlainRequest {

    public static JsonObject toRequest(GroupMemberEvent event) {
        return new ModelBuilder().
                put("msuid", event.getId()).
                put("mstuid", event.getId()).
                put("mscs", event.getTime()).
                put("rmtp", event.getGroup().getValue()).
                put("referid", event.getOperatorId()).
                getBundle();
    }
}
