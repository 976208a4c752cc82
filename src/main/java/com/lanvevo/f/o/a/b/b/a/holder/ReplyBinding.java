/*
 * Final BaseMessage carrying an ActiveFlagRequest fixed at construction; getSource returns the
 * same reference, or null if the constructor was given null.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.ActiveFlagRequest;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class ReplyBinding extends BaseMessage {

    private final ActiveFlagRequest source;

    public ReplyBinding(ActiveFlagRequest source) {
        this.source = source;
    }

    public ActiveFlagRequest getSource() {
        return source;
    }

}
