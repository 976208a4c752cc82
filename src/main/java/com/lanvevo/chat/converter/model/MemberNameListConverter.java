/*
 * Builds an InviteJoinGroupMessage that holds only display names of invited members, from either a
 * stored chat message or a ChatOptions record. Each user's name is resolved with ContactFacade's
 * resolveDisplayName. Extra strings from mentions or tags are then appended after the names, and a
 * group type or a privacy value is attached.
 */
package com.lanvevo.chat.converter.model;

import com.google.common.base.Strings;
import com.lanvevo.chat.secret.data.chat.record.event.ChatOptions;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.chat.sysmessage.InviteJoinGroupMessage;
import com.alsara.corefeatures.model.group.GroupType;

import java.util.ArrayList;
import java.util.List;

public final class MemberNameListConverter {
    private static ContactFacade getNameManager() {
        return ContactFacade.getInstance();
    }

    /**
     * 根据id转换成带昵称的模型
     */
    public static InviteJoinGroupMessage createNameListModel(ExtendedChatMessage chatMessage) {
        List<String> nickNameList = new ArrayList<>();
        String displayName;
        ContactFacade nameManager = getNameManager();
        // getTime() is the group id used for each lookup.
        final long groupId = chatMessage.getTime();

        for (RecallSummary.Participant participant : chatMessage.getAttachments()) {
            final long userId = participant.getId();
            // The participant whose id equals the quote's id is left out. getQuote() is read on
            // each iteration, so it must be non-null whenever there are attachments.
            if (userId == chatMessage.getQuote().getId()) {
                continue;
            }

            displayName = nameManager.resolveDisplayName(groupId, userId);
            // An empty or null lookup falls back to the participant's own name, so every kept
            // participant contributes one entry.
            if (Strings.isNullOrEmpty(displayName)) {
                nickNameList.add(participant.getName());
            } else {
                nickNameList.add(displayName);
            }
        }

        // Each non-empty mention user-id string is appended as it is, after all the resolved
        // names, so the list holds attachment names first and then mention strings.
        if (chatMessage.getMentions().isPresent()) {
            for (ExtendedChatMessage.Mention mention : chatMessage.getMentions().get()) {
                if (!Strings.isNullOrEmpty(mention.getUserId())) {
                    nickNameList.add(mention.getUserId());
                }
            }
        }

        // Messages that are not GroupChatMessage default to NORMAL_GROUP.
        final GroupType groupType = chatMessage instanceof GroupChatMessage ?
                ((GroupChatMessage) chatMessage).getGroupType() :
                GroupType.NORMAL_GROUP;

        return new InviteJoinGroupMessage(nickNameList, groupType);
    }

    public static InviteJoinGroupMessage createNameListModelForIds(ChatOptions options, long groupId) {
        String displayName;
        ContactFacade nameManager = getNameManager();

        List<String> nickNameList = new ArrayList<>();
        for (Long memberId : options.getUserIds()) {
            displayName = nameManager.resolveDisplayName(groupId, memberId);
            // There is no fallback on this path: members whose name resolves empty are dropped, so
            // the list can be shorter than getUserIds().
            if (!Strings.isNullOrEmpty(displayName)) {
                nickNameList.add(displayName);
            }
        }

        if (options.getTags().isPresent()) {
            // Non-empty tags are appended after all member names, in tag order.
            for (String tag : options.getTags().get()) {
                if (!Strings.isNullOrEmpty(tag)) {
                    nickNameList.add(tag);
                }
            }
        }

        // The options' getPrivacy() value fills the slot that the stored path fills with a
        // GroupType.
        return new InviteJoinGroupMessage(nickNameList, options.getPrivacy());
    }
}
