/*
 * Supplies the body for BaseRequestBuilder: a "pmsg" section listing one conversation keyed by the
 * event's target id under "uid". The event's parent id is added as its cursor when present.
 */
package com.lanvevo.sync.payload;

import com.google.common.base.Optional;
import com.lanvevo.f.o.a.c.c.b.event.ParentedEvent;
import com.alsara.corefeatures.status.ConversationOptions;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final public class PendingMsgRequest extends BaseRequestBuilder {

    @Override
    protected JsonObject buildRequestBody(ParentedEvent event) {
        JsonObject data = ModelFactory.newBundle();
        // The data object is created first and then filled in place by addPendingConversations.
        addPendingConversations(data,event);
        return data;
    }

    private void addPendingConversations(JsonObject data, ParentedEvent event) {
        JsonObject bundle = ModelFactory.newBundle();
        JsonArray cvs = ModelFactory.newArray();
        JsonObject cv = ModelFactory.newBundle();
        cv.put("uid",event.getTargetId());
        Optional<Long> parentId = event.getParentId();
        // Without a parent id the entry has no "cs" key at all. With parent id 42 it carries "cs"
        // 42.
        if(parentId.isPresent()){
            cv.put("cs",parentId.get());
        }
        // Here the enum constants themselves are put, while NewToOldConversationRequest puts their
        // getValue() results.
        cv.put("tp", ConversationOptions.SortOrder.NEW_2_OLD);
        cvs.add(cv);
        bundle.put("cvs",cvs);
        bundle.put("cvstp", ConversationOptions.ConversationScope.SPECIFIED_CONVERSATIONS);
        data.put("pmsg",bundle);
    }

}
