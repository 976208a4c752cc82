/*
 * Response message wrapping one LabeledNumber room, given at construction and stored in a final
 * field.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.LabeledNumber;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class RoomHolder extends BaseMessage {

    private final LabeledNumber room;

    public RoomHolder(LabeledNumber room) {
        this.room = room;
    }

}
