/*
 * Builds a TransferRecordList of ChatHeader entries, one for each contact whose account key has a
 * TimedCount in the map that differs, by equals, from the store's settings value. Contacts with no
 * map entry, a null entry, or a count equal to that default are left out; the order follows the
 * contact list.
 */
package com.lanvevo.f.b.convert.model;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ContactSummary;
import com.lanvevo.core.chat.room.data.model.detail.ChatHeader;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferRecordList;
import com.alsara.lib.behind.client.datamodel.TimedCount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MessageGroupBuilder {

    public static TransferRecordList buildMessageGroup(final List<ContactSummary> list, final Map<String, TimedCount> map) {
        final ChatHistoryStore store = ChatHistoryStore.getInstance();
        // The settings value is read once before the loop and serves as the default every
        // contact's count is compared against.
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

        return new TransferRecordList(messages);
    }
}
