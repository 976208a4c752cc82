package com.lanvevo.core.messaging.api.client.request.unread;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

/**
 * The request holds only "msuid", taken from the entity id.
 */
public final class UnreadUserRequestBuilder {

    public static JsonObject build(IdentifiedEntity msg) {
        return new ModelBuilder().put("msuid", msg.getId())
            .getBundle();
    }

}
