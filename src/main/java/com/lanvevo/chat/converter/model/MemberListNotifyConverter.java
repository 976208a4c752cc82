/*
 * Builds an UnmuteUserInGroupMessage with parallel lists of member ids and display names, from
 * either a stored chat message's attachments or a live UnmuteUsersEvent's user ids. Names come
 * from ContactFacade's resolveDisplayName for the group.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.UnmuteUsersEvent;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.chat.sysmessage.UnmuteUserInGroupMessage;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberListNotifyConverter {
    private static ContactFacade getNameManager() {
        return ContactFacade.getInstance();
    }

    public static UnmuteUserInGroupMessage createMemberListModel(ExtendedChatMessage chatMessage) {
        List<Long> ids = new ArrayList<>();
        List<String> nickNameList = new ArrayList<>();

        final ContactFacade nameManager = getNameManager();
        for (final RecallSummary.Participant participant : chatMessage.getAttachments()) {
            final long id = participant.getId();
            ids.add(id);
            // getTime() is the group id. Falling back to the attachment's name when the lookup is
            // empty keeps exactly one name per id.
            String desc = nameManager.resolveDisplayName(chatMessage.getTime(), id);
            if (StringUtils.isEmpty(desc)) {
                nickNameList.add(participant.getName());
            } else {
                nickNameList.add(desc);
            }
        }

        return new UnmuteUserInGroupMessage(ids, nickNameList);
    }

    public static UnmuteUserInGroupMessage createMemberListModelFromEvent(UnmuteUsersEvent event, long groupId) {
        final ContactFacade nameManager = getNameManager();

        List<Long> ids = new ArrayList<>();
        List<String> nickNameList = new ArrayList<>();
        // Each id adds exactly one entry to each list, so both lists keep the event's order and
        // length.
        for (long id : event.getUserIds()) {
            ids.add(id);
            String desc = nameManager.resolveDisplayName(groupId, id);
            // The name is added even when it is empty or null, so nickNameList stays the same
            // length as ids and matches it by index.
            nickNameList.add(desc);
        }

        return new UnmuteUserInGroupMessage(ids, nickNameList);
    }

}
