/*
 * Builds a MemberKickedOutMessage mapping each removed member's id to a display name, from either
 * a stored chat message or a live MemberKickedOutEvent. The stored path asks ProfileSettingsSync
 * whether an id is the current user and, if so, uses ChatHistoryStore's self nickname. Other names
 * on that path come from ContactFacade, with the attachment's name as fallback. The event path
 * prefers a GroupManager alias, then the contact's own nickname, then ContactFacade.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.notice.event.MemberKickedOutEvent;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.Contact;
import com.alsara.corefeatures.model.chat.sysmessage.MemberKickedOutMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class MemberNameMapConverter {
    private static ContactFacade getNameManager() {
        return ContactFacade.getInstance();
    }

    /**
     * 根据id转换成带昵称的模型
     */
    public static MemberKickedOutMessage createNameMapModel(ExtendedChatMessage chatMessage) {
        // The map is keyed by user id, so duplicate attachments collapse into one entry with the
        // last write winning. Iteration order does not follow attachment order.
        Map<Long, String> nickNameMap = new HashMap<>();

        String displayName;
        final ContactFacade nameManager = getNameManager();
        for (RecallSummary.Participant participant : chatMessage.getAttachments()) {
            final long userId = participant.getId();
            // The current user is never looked up in ContactFacade; their entry holds the self
            // nickname even if it is empty.
            if (ProfileSettingsSync.getInstance().isCurrentUser(userId)) {
                nickNameMap.put(userId, ChatHistoryStore.getInstance().getSelfNickname());
            } else {
                // getTime() serves as the group id for the lookup.
                displayName = nameManager.resolveDisplayName(chatMessage.getTime(), userId);
                if (StringUtils.isEmpty(displayName)) {
                    nickNameMap.put(userId, participant.getName());
                } else {
                    nickNameMap.put(userId, displayName);
                }
            }
        }

        final GroupType groupType = chatMessage instanceof GroupChatMessage ?
                ((GroupChatMessage) chatMessage).getGroupType() :
                GroupType.NORMAL_GROUP;

        return new MemberKickedOutMessage(nickNameMap, groupType);
    }

    public static MemberKickedOutMessage createNameMapModelForIds(MemberKickedOutEvent event, long groupId) {
        GroupManager userManager = getUserManager();
        ContactFacade nameManager = getNameManager();
        Map<Long, String> map = new HashMap<>();
        String nickname;
        for (Contact contact : event.getMembers()) {
            long userId = contact.getUserId();
            // Names are chosen in this order: a GroupManager alias when hasFlag is true, else the
            // contact's nickname if present, else a ContactFacade lookup.
            if (userManager.hasFlag(userId)) {
                nickname = userManager.getAlias(userId);
            } else if (contact.getNickname().isPresent()) {
                nickname = contact.getNickname().get();
            } else {
                nickname = nameManager.resolveDisplayName(groupId, userId);
            }

            // A user whose chosen name is empty gets no entry, so the map can hold fewer entries
            // than event.getMembers().
            if (!StringUtils.isEmpty(nickname)) {
                map.put(userId, nickname);
            }
        }

        return new MemberKickedOutMessage(map, event.getGroup());
    }

    private static GroupManager getUserManager() {
        return GroupManager.getInstance();
    }
}
