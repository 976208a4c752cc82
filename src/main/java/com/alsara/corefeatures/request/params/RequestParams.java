/*
 * Builds a request object from a ConversationRef, with rid set to the room id and mu set to the
 * send limit's integer value.
 */
package com.alsara.corefeatures.request.params;

import com.alsara.corefeatures.request.conversation.ConversationRef;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RequestParams {
    /**
     * Both the ref and its mode are dereferenced in the chain, so neither may be null.
     */
    public static JsonObject buildRequestParams(ConversationRef conversationByEid) {
        return new ModelBuilder().put("rid", conversationByEid.getRoomId()).put("mu", conversationByEid.getMode().getValue()).getBundle();
    }
}
