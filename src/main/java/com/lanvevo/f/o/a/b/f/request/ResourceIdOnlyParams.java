/*
 * Builds a request body that holds only the topic id, sent under the key "rid".
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.TopicIdData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ResourceIdOnlyParams {

    public static JsonObject toRequest(TopicIdData request) {
        return new ModelBuilder().put("rid", request.getTopicId()).getBundle();
    }
}
