package com.lanvevo.core.messaging.api.client.request.unread;

import com.lanvevo.chat.model.cursor.RecallCursor;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * This build is an instance method, unlike the static builders beside it; "referid" comes from the
 * cursor position.
 */
public final class UnreadReferRequestBuilder {

    public JsonObject build(RecallCursor cursor) {
        return new ModelBuilder().put("msuid", cursor.getId())
            .put("rmtp", ChatType.PRIVATE_CHAT.getValue())
            .put("referid", cursor.getCursor())
            .getBundle();
    }

}
