/*
 * Supplies the body for BaseRequestBuilder: a "rmsg" section asking for exactly one specified
 * conversation in new-to-old order, identified by the event's target id under "rid". The event's
 * parent id feeds an optional "cs".
 */
package com.lanvevo.sync.payload;

import com.lanvevo.f.o.a.c.c.b.event.ParentedEvent;
import com.alsara.corefeatures.status.ConversationOptions;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final public class NewToOldConversationRequest extends BaseRequestBuilder {


    @Override
    protected JsonObject buildRequestBody(ParentedEvent event) {
        // Sort order and scope are sent as their getValue() results, not as the enum constants.
        JsonObject conversationParam = new ModelBuilder()
                .put("rid", event.getTargetId())
                .put("tp", ConversationOptions.SortOrder.NEW_2_OLD.getValue())
                .putLongIfPresent("cs",event.getParentId())
                .getBundle();
        // The array holds a single conversation, which matches the specified-conversations scope
        // set just below.
        JsonArray cvsArray = ModelFactory.newArray();
        cvsArray.add(conversationParam);
        JsonObject cvsBundle = new ModelBuilder()
                .put("cvs",cvsArray)
                .put("cvstp", ConversationOptions.ConversationScope.SPECIFIED_CONVERSATIONS.getValue())
                .getBundle();
        return new ModelBuilder().put("rmsg",cvsBundle).getBundle();
    }
}
