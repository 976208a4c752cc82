/*
 * Builds a TransferGroupOwnerMessage for the member who becomes group owner, from either a stored
 * chat message's first attachment or a live TransferGroupOwnerEvent. Names come from
 * ContactFacade's resolveDisplayName, reached through a private getter, and only the stored path
 * falls back to the attachment's own name.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.TransferGroupOwnerEvent;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.chat.sysmessage.TransferGroupOwnerMessage;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.List;

public class LeadingMemberConverter {
    private static ContactFacade getNameManager() {
        return ContactFacade.getInstance();
    }

    public static TransferGroupOwnerMessage createLeadingMemberModel(ExtendedChatMessage chatMessage) {
        TransferGroupOwnerMessage transferGroupOwnerMessage;
        ContactFacade contactFacade = getNameManager();
        long userId;
        long groupId;
        String nickName;
        // getTime() supplies the group id for the name lookup.
        groupId = chatMessage.getTime();
        List<RecallSummary.Participant> participants = chatMessage.getAttachments();
        // getAttachments() is dereferenced without a null check, so it must return a list. Only
        // the first participant is used, and an empty list gives a message built by the
        // no-argument constructor, with no user or name.
        if(participants.size()>0){
            userId = participants.get(0).getId();
            nickName = contactFacade.resolveDisplayName(groupId, userId);
            if (StringUtils.isEmpty(nickName)) {
                nickName = participants.get(0).getName();
            }
            transferGroupOwnerMessage = new TransferGroupOwnerMessage(userId,nickName);
        }else {
            transferGroupOwnerMessage = new TransferGroupOwnerMessage();
        }
        return transferGroupOwnerMessage;
    }

    public static TransferGroupOwnerMessage createLeadingMemberModelFromEvent(TransferGroupOwnerEvent leadingMemberEvent, long groupId) {
        final ContactFacade contactFacade = getNameManager();
        long userId = leadingMemberEvent.getUserId();
        // There is no fallback on this path; the resolved name goes into the message even when
        // empty.
        String nickName = contactFacade.resolveDisplayName(groupId, userId);
        return new TransferGroupOwnerMessage(userId,nickName);
    }
}
