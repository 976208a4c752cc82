/*
 * Wraps a single Restriction in a final field, fixed at construction and returned by getSource.
 */
package com.lanvevo.f.o.a.b.b.a.c.b;

import com.lanvevo.f.o.a.b.b.b.entity.Restriction;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 聊天資源單一
 */
public final class ChatSourceHolder extends BaseMessage {
    private final Restriction source;

    public ChatSourceHolder(Restriction source) {
        this.source = source;
    }

    public Restriction getSource() {
        return source;
    }
}
