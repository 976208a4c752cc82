/*
 * Pairs a BalanceRecord source, kept by the shared base, with a settable list of MediaMessage
 * groups. The list begins empty, so getGroups returns an empty list rather than null until set.
 */
package com.lanvevo.f.o.a.b.b.a.c.a;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.alsara.corefeatures.model.chat.message.MediaMessage;

/**
 * 对象聊天群组清单
 */
public final class ChatGroupList extends ChatListBase {
    private ImmutableList<MediaMessage> groups = ImmutableList.of();

    public ChatGroupList(BalanceRecord source) {
        super(source);
    }

    public ImmutableList<MediaMessage> getGroups() {
        return groups;
    }

    public void setGroups(ImmutableList<MediaMessage> groups) {
        this.groups = groups;
    }
}
