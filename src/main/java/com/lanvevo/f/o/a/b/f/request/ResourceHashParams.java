/*
 * Builds a join request body from a GroupJoinRequest, adding the rid and the hash independently of
 * each other.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.GroupJoinRequest;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.StringUtils;

public final class ResourceHashParams {

    public static JsonObject toRequest(GroupJoinRequest request) {
        ModelBuilder builder = new ModelBuilder();
        // Each key is written only when StringUtils.isEmpty reports its value non-empty, so with
        // both values empty the bundle holds no keys at all.
        if (!StringUtils.isEmpty((CharSequence) request.getRid())) {
            builder.put("rid", request.getRid());
        }
        if (!StringUtils.isEmpty((CharSequence) request.getHash())) {
            builder.put("hash", request.getHash());
        }
        return builder.getBundle();
    }
}
