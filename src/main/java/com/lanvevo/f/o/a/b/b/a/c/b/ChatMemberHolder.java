/*
 * Holds one LegacyRestriction member in a final field that only the constructor assigns.
 */
package com.lanvevo.f.o.a.b.b.a.c.b;

import com.lanvevo.f.o.a.b.b.b.entity.LegacyRestriction;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 聊天成员單一
 */
public final class ChatMemberHolder extends BaseMessage {
    private final LegacyRestriction member;

    public ChatMemberHolder(LegacyRestriction member) {
        this.member = member;
    }
}
