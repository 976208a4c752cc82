/*
 * Builds an AddGroupAdminEvent from the ids of every attachment participant. Unlike the
 * cancel-admin and super-admin mappers, this one also records the group type.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.AddGroupAdminEvent;

import java.util.ArrayList;
import java.util.List;

public class MemberIdListMapper {
    public static AddGroupAdminEvent map(final ExtendedChatMessage xmppMessage) {
        final List<RecallSummary.Participant> attachments = xmppMessage.getAttachments();
        // Ids keep attachment order and duplicates, and a message with no attachments gives an
        // empty list.
        List<Long> adminMemberIds = new ArrayList<>();
        for (RecallSummary.Participant p : attachments) {
            adminMemberIds.add(p.getId());
        }
        // Messages that are not group chats fall back to NORMAL_GROUP.
        final AddGroupAdminEvent addGroupAdminEvent = new AddGroupAdminEvent(adminMemberIds, xmppMessage instanceof GroupChatMessage ?
                ((GroupChatMessage) xmppMessage).getGroupType() : GroupType.NORMAL_GROUP);
        return addGroupAdminEvent;
    }
}
