/*
 * Response message wrapping one TimestampOnly value passed to the constructor and stored in a
 * final field.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.TimestampOnly;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class ListHolder extends BaseMessage {

    private final TimestampOnly source;

    public ListHolder(TimestampOnly source) {
        this.source = source;
    }

}
