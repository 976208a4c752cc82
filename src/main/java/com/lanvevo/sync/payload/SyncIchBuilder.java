package com.lanvevo.sync.payload;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.remote.api.chat.model.record.MessageRef;
import com.alsara.lib.behind.client.bundle.json.JsonFactory;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Builds an object holding an "ich" array of rid/cs pairs, one per reference.
 */
final class SyncIchBuilder {

    static JsonObject buildIchList(ImmutableList<MessageRef> values) {
        JsonObject result = JsonFactory.newObject();
        // With an empty list the result is an empty object with no "ich" key, not an empty array.
        if (!values.isEmpty()) {
            JsonArray ichArray = ModelFactory.newArray();
            for (MessageRef ref : values) {
                ichArray.add(new ModelBuilder()
                        .put("rid", ref.getMessageId())
                        .put("cs", ref.getRecallId())
                        .getBundle());
            }
            if (ichArray.size() > 0) {
                result.put("ich", ichArray);
            }
        }
        return result;
    }
}
