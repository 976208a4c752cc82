/*
 * Builds a request body from a VirtualNumInfo by copying each of its twenty values under a fixed
 * key, then returns the bundle the builder holds.
 */
package com.lanvevo.core.network.service.rest.json.redpacket;

import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumInfo;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Holds no state, so build is called statically without creating an instance.
 */
public final class SendParamsBuilder {

    /**
     * The key strings are what the request carries, so renaming a getter leaves the sent key
     * unchanged, while editing a key string changes what the server receives.
     */
    public static JsonObject build(VirtualNumInfo params) {
        // No keys for this request are known in the tree: the params' field names are used as keys.
        return new ModelBuilder()
                .put("createTime", params.getCreateTime())
                .put("updateTime", params.getUpdateTime())
                .put("numberCode", params.getNumberCode())
                .put("numberTail", params.getNumberTail())
                .put("level", params.getLevel())
                .put("title", params.getTitle())
                .put("subtitle", params.getSubtitle())
                .put("deadline", params.getDeadline())
                .put("status", params.getStatus())
                .put("kind", params.getKind())
                .put("code", params.getCode())
                .put("region", params.getRegion())
                .put("countryCode", params.getCountryCode())
                .put("ownerType", params.getOwnerType())
                .put("ownerNumber", params.getOwnerNumber())
                .put("avatarUrl", params.getAvatarUrl())
                .put("photoUrl", params.getPhotoUrl())
                .put("expireTime", params.getExpireTime())
                .put("flags", params.getFlags())
                .put("quota", params.getQuota()).getBundle();
    }
}
