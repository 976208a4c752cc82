package com.lanvevo.core.messaging.api.client.request.read;

import com.lanvevo.framework.core.app.chat.cache.entity.profile.ProfileRefreshEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * The event's name is sent as "referuuid", so whatever getName returns must be that uuid.
 */
public final class ReadReferRequestBuilder {

    public static JsonObject build(ProfileRefreshEvent event) {
        return new ModelBuilder().put("msuid", event.getId())
                .put("referuuid", event.getName())
                .getBundle();
    }
}
