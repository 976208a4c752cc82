/*
 * Builds a JoinGroupMessage listing the ids and display names of members who joined, from either a
 * stored chat message or a live JoinGroupEvent. Each id is looked up with ContactFacade's
 * resolveDisplayName in the group. A link type and a group type are attached: the stored path
 * takes the group type from the message's class, and the event path takes it from the event.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.notice.event.JoinGroupEvent;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.chat.sysmessage.JoinGroupMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.LinkType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class MemberIdNameListConverter {
    private static ContactFacade getNameManager() {
        return ContactFacade.getInstance();
    }

    /**
     * 根据id转换成带昵称的模型
     */
    public static JoinGroupMessage createIdAndNameListModel(ExtendedChatMessage chatMessage) {
        List<Long> ids = new ArrayList<>();
        List<String> nickNameList = new ArrayList<>();

        ContactFacade nameManager = getNameManager();
        // getTime() is used as the group id for every lookup in the loop.
        final long groupId = chatMessage.getTime();
        final LinkType linkType = LinkType.from(chatMessage.getLinkType());

        // ids and nickNameList grow in step, one entry each per attachment, so index i of both
        // lists refers to the same member. An empty lookup falls back to the participant's own
        // name.
        for (RecallSummary.Participant participant : chatMessage.getAttachments()) {
            final long id = participant.getId();
            ids.add(id);
            String desc = nameManager.resolveDisplayName(groupId, id);
            if (!StringUtils.isEmpty(desc)) {
                nickNameList.add(desc);
            } else {
                nickNameList.add(participant.getName());
            }
        }

        // Only a GroupChatMessage carries a group type; any other ExtendedChatMessage is treated
        // as NORMAL_GROUP.
        final GroupType groupType = chatMessage instanceof GroupChatMessage ?
                ((GroupChatMessage) chatMessage).getGroupType() :
                GroupType.NORMAL_GROUP;

        return new JoinGroupMessage(ids, nickNameList, linkType, groupType);
    }

    public static JoinGroupMessage createIdAndNameListModelForIds(JoinGroupEvent event, long groupId) {
        ContactFacade nameManager = getNameManager();

        List<Long> ids = new ArrayList<>();
        List<String> nickNameList = new ArrayList<>();
        LinkType linkType = event.getJoinType();

        for (long id : event.getUserIds()) {
            ids.add(id);
            String desc = nameManager.resolveDisplayName(groupId, id);
            // Empty names are skipped here. With ids 1, 2 and 3 where only 2 resolves empty, ids
            // holds three entries but nickNameList holds two, so the indices of the two lists no
            // longer match.
            if (!StringUtils.isEmpty(desc)) {
                nickNameList.add(desc);
            }
        }

        return new JoinGroupMessage(ids, nickNameList, linkType, event.getGroup());
    }
}
