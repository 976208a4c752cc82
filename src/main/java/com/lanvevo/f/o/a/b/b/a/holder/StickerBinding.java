/*
 * Final BaseMessage carrying the ValueRequest given at construction; getSource returns that same
 * reference, which cannot be reassigned.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.ValueRequest;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class StickerBinding extends BaseMessage {
    private final ValueRequest source;

    public StickerBinding(ValueRequest config) {
        this.source = config;
    }

    public ValueRequest getSource() {
        return source;
    }
}
