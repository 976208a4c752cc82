/*
 * Record subtype with no added state; all four constructor arguments go straight to Record.
 */
package com.lanvevo.f.n.d.b.tips;

import com.alsara.corefeatures.data.model.content.entry.record.Record;

public final class TipMessage extends Record {

    public TipMessage(long id, String conversationId, long duration, long time) {
        super(id, conversationId, duration, time);
    }
}
