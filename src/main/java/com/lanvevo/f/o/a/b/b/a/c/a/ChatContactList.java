/*
 * Pairs a BalanceRecord source, kept by the shared base, with a settable list of MessageList
 * contacts. The list starts as an empty ImmutableList and is replaced whole by setContacts.
 */
package com.lanvevo.f.o.a.b.b.a.c.a;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;

/**
 * 对象聊天联系人清单
 */
public final class ChatContactList extends ChatListBase {
    private ImmutableList<MessageList> contacts = ImmutableList.of();

    public ChatContactList(BalanceRecord source) {
        super(source);
    }

    public ImmutableList<MessageList> getContacts() {
        return contacts;
    }

    public void setContacts(ImmutableList<MessageList> contacts) {
        this.contacts = contacts;
    }
}
