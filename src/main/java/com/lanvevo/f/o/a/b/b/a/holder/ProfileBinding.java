/*
 * Stores the IdListQueryData given to its constructor in a final field; nothing in the class reads
 * it.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.IdListQueryData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class ProfileBinding extends BaseMessage {
    private final IdListQueryData source;

    public ProfileBinding(IdListQueryData config) {
        source = config;
    }
}
