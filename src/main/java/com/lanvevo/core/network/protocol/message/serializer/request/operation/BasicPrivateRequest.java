/*
 * Builds a request from a GroupNoticeEvent that carries the operator id, message id, time under
 * "mscs", text under "uuid" and the chat type value under "rmtp".
 */
package com.lanvevo.core.network.protocol.message.serializer.request.operation;

import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class BasicPrivateRequest {

    public static JsonObject toRequest(GroupNoticeEvent event) {
        String idKey;
        // The key for the operator id depends on the chat type. A PRIVATE_CHAT event gives
        // {"mstuid": operatorId, ...}, and every other type puts the same id under "msrid".
        if (ChatType.PRIVATE_CHAT == event.getGroup()) {
            idKey = "mstuid";
        } else {
            idKey = "msrid";
        }
        return new ModelBuilder().
                put(idKey, event.getOperatorId()).
                put("msuid", event.getId()).
                put("mscs", event.getTime()).
                put("uuid", event.getText()).
                put("rmtp", event.getGroup().getValue()).
                getBundle();
    }
}
