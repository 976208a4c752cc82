package com.lanvevo.core.extract;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.SecuredPrivateChatMessage;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatSnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the senders of the synced secured messages that carry a name, in message order, as
 * NameMapUtil does for the other chats (senders with an empty name are left out).
 */
public final class ProfileFilter {

    private ProfileFilter() {
    }

    public static List<ExtendedChatMessage.QuoteInfo> collect(List<ChatSnapshot> items) {
        final List<ExtendedChatMessage.QuoteInfo> senders = new ArrayList<>();
        for (ChatSnapshot item : items) {
            for (SecuredPrivateChatMessage message : item.getSource()) {
                if (!message.getSender().getText().isEmpty()) {
                    senders.add(message.getSender());
                }
            }
        }
        return senders;
    }
}
