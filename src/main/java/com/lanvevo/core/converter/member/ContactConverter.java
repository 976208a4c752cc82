/*
 * Maps member list items into ChatMemberInfo values, one output per input and in input order. One
 * overload takes live ChatEntry objects and the other takes cached SequencedItem objects. In both,
 * a name is read only for GENERAL accounts, through a cast to a subtype; any other kind gets an
 * absent name.
 */
package com.lanvevo.core.converter.member;

import com.google.common.base.Optional;
import com.lanvevo.core.data.contact.member.ChatMemberInfo;
import com.lanvevo.core.chat.room.data.model.member.list.item.ChatEntry;
import com.lanvevo.core.chat.room.data.model.member.list.item.PrivateChatEntry;
import com.alsara.corefeatures.items.sequenced.LabeledItem;
import com.alsara.corefeatures.items.sequenced.SequencedItem;
import com.alsara.corefeatures.model.settings.AccountProfile;

import java.util.ArrayList;
import java.util.List;

public final class ContactConverter {
    public static List<ChatMemberInfo> toContacts(List<? extends ChatEntry> chatEntries) {
        List<ChatMemberInfo> datas = new ArrayList<>();
        for (ChatEntry chatEntry : chatEntries) {
            datas.add(toContact(chatEntry));
        }
        return datas;
    }

    /**
     * Cache variant: the items it produces carry no owner or pin data.
     */
    public static List<ChatMemberInfo> toContactsFromCache(List<? extends SequencedItem> chatEntries) {
        List<ChatMemberInfo> datas = new ArrayList<>();
        for (SequencedItem chatEntry : chatEntries) {
            datas.add(toContact(chatEntry));
        }
        return datas;
    }


    private static ChatMemberInfo toContact(ChatEntry chatEntry) {
        // For a GENERAL entry the cast to PrivateChatEntry must hold, or a ClassCastException is
        // thrown; any other kind skips the cast.
        final Optional nameOptional = AccountProfile.AccountType.GENERAL == chatEntry.getKind() ? ((PrivateChatEntry) chatEntry).getCaption() : Optional.absent();
        return new ChatMemberInfo(chatEntry.getId(), chatEntry.getSortKey(), nameOptional,
                chatEntry.getOwnerId(), chatEntry.isPinned());
    }

    private static ChatMemberInfo toContact(SequencedItem item) {
        final Optional nameOptional = item.getKind() == AccountProfile.AccountType.GENERAL ? ((LabeledItem) item).getNote() : Optional.absent();
        // Cached items have no owner id or pin state, so -1L and false fill those constructor
        // positions.
        return new ChatMemberInfo(item.getId(), item.getSequence(), nameOptional, -1L, false);
    }


}
