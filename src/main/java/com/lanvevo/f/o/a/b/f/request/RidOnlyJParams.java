/*
 * Builds a body with a single field, the channel id under "rid", for calls that need nothing but
 * the channel.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.ChannelIdData;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidOnlyJParams extends BundleHelper {
    public static JsonObject toRequest(ChannelIdData data) {

        return new ModelBuilder().put("rid", data.getChannelId()).getBundle();
    }

}
