package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.TokenHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply to a set-name request; keeps the name that was sent.
 */
public final class ReferenceHolder extends BaseMessage {
    private final TokenHolder target;

    public ReferenceHolder(TokenHolder target) {
        this.target = target;
    }

    public TokenHolder getTarget() {
        return target;
    }
}
