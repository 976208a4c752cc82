/*
 * Builds the body for a channel pin change: the channel id under "rid" and the pinned value under
 * "emarm".
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.ChannelPinData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidEmarmParams {
    public static JsonObject toRequest(ChannelPinData data) {

        return new ModelBuilder().
                put("rid", data.getChannelId()).
                put("emarm", data.getPinned()).
                getBundle();
    }

}
