/*
 * Builds a request body that holds only the object id, sent under the key "rid".
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.ObjectIdData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class ResourceRidParams {

    public static JsonObject toRequest(ObjectIdData request) {
        return new ModelBuilder().put("rid", request.getObjectId()).getBundle();
    }
}
