/*
 * Extends the typed rich mapping of a RevokeEvent: the superclass result is wrapped in a
 * ModelBuilder and the event time is added under "msrid". Because the superclass runs first, all
 * of its keys are kept in the returned bundle.
 */
package com.lanvevo.f.o.a.c.g.a.d.extension;

import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.corefeatures.mapper.message.TypedRichMessageMapper;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MsridMessageMapper extends TypedRichMessageMapper {

    @Override
    public JsonObject toTypedRichMap(RevokeEvent revokeEvent) {
        return new ModelBuilder(super.toTypedRichMap(revokeEvent))
                .put("msrid", revokeEvent.getTime())
                .getBundle();
    }
}
