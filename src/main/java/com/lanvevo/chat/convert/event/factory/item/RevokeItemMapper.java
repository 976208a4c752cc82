package com.lanvevo.chat.convert.event.factory.item;

import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.chat.timedevent.MessageEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.event.GroupEvent;
import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Convert revoke and self-removal records to group events
 */
public final class RevokeItemMapper {

    /**
     * Output keeps input order, but it can be shorter than the input, because only revoke and
     * self-removal records produce a value.
     */
    public static List<VersionedValue<GroupEvent>> toItems(long chatId, ChatType chatType,
                                                           List<MessageEvent> messages) {
        List<VersionedValue<GroupEvent>> items = new ArrayList<>();
        for (MessageEvent item : messages) {
            VersionedValue<GroupEvent> value = mapValue(chatId, chatType, item);
            // Records of any other kind are skipped
            if (value != null) {
                items.add(value);
            }
        }
        return items;
    }

    /**
     * Returns null for any payload other than the two handled cases. The caller drops those nulls,
     * so any new case must return a value here or it is silently skipped.
     */
    private static VersionedValue<GroupEvent> mapValue(long chatId, ChatType chatType,
                                                       MessageEvent item) {
        switch (item.getPayload()) {
            case REVOKE:
                return new VersionedValue<GroupEvent>(item.getType(),
                        createRevokeEntry(chatId, chatType, item));
            case REMOVE_BY_MYSELF:
                return new VersionedValue<GroupEvent>(item.getType(),
                        createRemoveEntry(chatId, chatType, item));
        }
        return null;
    }

    /**
     * The current user's name is read from the global history store at conversion time, as the
     * managers fill it when they send the event, so the result
     * depends on who is logged in when this runs.
     */
    private static GroupEvent createRevokeEntry(long chatId, ChatType chatType, MessageEvent item) {
        return new RevokeEvent(chatId, item.getTimestamp(), item.getText(), item.getSender(), ChatHistoryStore.getInstance()
                .getNickname(), chatType, "");
    }

    private static GroupEvent createRemoveEntry(long chatId, ChatType chatType, MessageEvent item) {
        // The sender comes before the timestamp here, which is the reverse of the revoke event's
        // argument order.
        return new SelfRemoveEvent(chatId, item.getSender(), item.getTimestamp(), item.getText(), chatType);
    }

}
