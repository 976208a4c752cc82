/*
 * Pairs a BalanceRecord source, held by the shared base, with a list of TextMessage messages. The
 * list starts as an empty ImmutableList and is replaced whole through setMessages.
 */
package com.lanvevo.f.o.a.b.b.a.c.a;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.alsara.corefeatures.model.chat.message.TextMessage;

/**
 * 对象聊天消息清单
 */
public final class ChatMessageList extends ChatListBase {
    private ImmutableList<TextMessage> messages = ImmutableList.of();

    public ChatMessageList(BalanceRecord source) {
        super(source);
    }

    public ImmutableList<TextMessage> getMessages() {
        return messages;
    }

    public void setMessages(ImmutableList<TextMessage> messages) {
        this.messages = messages;
    }
}
