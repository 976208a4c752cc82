/*
 * Final BaseMessage wrapping a RoomMuteData that the constructor sets once and getSource returns
 * unchanged.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.RoomMuteData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class SourceHolder extends BaseMessage {

    private final RoomMuteData source;

    public SourceHolder(RoomMuteData source) {
        this.source = source;
    }

    public RoomMuteData getSource() {
        return source;
    }

}
