/*
 * Builds a TransferItemList of ChatHeader entries, one for each contact whose account key maps to
 * a non-null TimedCount that is not equal to the store's settings value. Contacts without an
 * entry, or whose count equals that default, are skipped, and the order follows the contact list.
 * With an empty list or empty map, the result wraps an empty list.
 */
package com.lanvevo.f.b.convert.model;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ContactSummary;
import com.lanvevo.core.chat.room.data.model.detail.ChatHeader;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferItemList;
import com.alsara.lib.behind.client.datamodel.TimedCount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MessageListBuilder {

    public static TransferItemList buildMessageList(final List<ContactSummary> list, final Map<String, TimedCount> map) {
        final ChatHistoryStore store = ChatHistoryStore.getInstance();
        final TimedCount defaultCount = store.getSettings();

        final List<ChatHeader> messages = new ArrayList<>();
        for (final ContactSummary contact : list) {
            final String key = contact.getAccount();
            final TimedCount count = map.get(key);
            if (count != null && !count.equals(defaultCount)) {
                final ChatHeader message = new ChatHeader(contact.getId(), contact.getNickname(),
                        key, contact.getPhoneType(), count);
                messages.add(message);
            }
        }

        return new TransferItemList(messages);
    }
}
