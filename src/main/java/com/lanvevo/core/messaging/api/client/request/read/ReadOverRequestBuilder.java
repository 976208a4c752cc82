package com.lanvevo.core.messaging.api.client.request.read;

import com.lanvevo.framework.core.app.chat.cache.entity.profile.ProfileNameEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * The event's name is sent under "over" next to the entity id.
 */
public final class ReadOverRequestBuilder {

    public static JsonObject build(ProfileNameEvent event) {
        return new ModelBuilder().put("msuid", event.getId())
                .put("over", event.getName())
                .getBundle();
    }
}
