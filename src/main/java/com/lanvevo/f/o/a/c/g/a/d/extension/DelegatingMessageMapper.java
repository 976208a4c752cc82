/*
 * Subclass of TypedMessageMapper whose override of toTypedMap for a SelfRemoveEvent returns
 * exactly what the superclass builds, adding no keys of its own.
 */
package com.lanvevo.f.o.a.c.g.a.d.extension;

import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;
import com.alsara.corefeatures.mapper.message.TypedMessageMapper;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class DelegatingMessageMapper extends TypedMessageMapper {

    @Override
    public JsonObject toTypedMap(SelfRemoveEvent removeEvent) {
        return super.toTypedMap(removeEvent);
    }
}
