/*
 * Builds a partial update body for a resource. The time() value always goes under "rid", and
 * avatar, description, channel url, name and verified are each added only when not null.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.EditableProfileData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ResourcePropertiesParams {

    public static JsonObject toRequest(EditableProfileData request) {
        ModelBuilder builder = new ModelBuilder();
        builder.put("rid", request.time());
        if (request.getAvatar() != null) {
            builder.put("pt", request.getAvatar());
        }
        if (request.getDescription() != null) {
            builder.put("rdes", request.getDescription());
        }
        if (request.getChannelUrl() != null) {
            builder.put("cu", request.getChannelUrl());
        }
        if (request.getName() != null) {
            builder.put("rn", request.getName());
        }
        // The Boolean verified flag is sent as a number, 1 for true and 0 for false; a null flag
        // sends no "cp" key at all.
        if (request.getVerified() != null) {
            builder.put("cp", request.getVerified() ? 1 : 0);
        }
        return builder.getBundle();
    }
}
