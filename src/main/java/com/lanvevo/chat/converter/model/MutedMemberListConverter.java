/*
 * Builds a MuteUserInGroupMessage with parallel lists of muted member ids and display names, from
 * either a stored chat message's attachments or a live MuteUsersEvent's user ids. Names come from
 * ContactFacade's resolveDisplayName for the group.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.MuteUsersEvent;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.chat.sysmessage.MuteUserInGroupMessage;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class MutedMemberListConverter {
    private static ContactFacade getNameManager() {
        return ContactFacade.getInstance();
    }

    /**
     * 根据id转换成带昵称的模型
     */
    public static MuteUserInGroupMessage createMutedIdAndNameListModel(ExtendedChatMessage chatMessage) {
        List<Long> ids = new ArrayList<>();
        List<String> nickNameList = new ArrayList<>();

        final ContactFacade nameManager = getNameManager();
        // Each participant adds exactly one id and one name, so both lists share indices and keep
        // attachment order.
        for (final RecallSummary.Participant participant : chatMessage.getAttachments()) {
            final long id = participant.getId();
            ids.add(id);
            // getTime() is the group id. An empty result falls back to the participant's own name.
            String desc = nameManager.resolveDisplayName(chatMessage.getTime(), id);
            if (StringUtils.isEmpty(desc)) {
                nickNameList.add(participant.getName());
            } else {
                nickNameList.add(desc);
            }
        }

        return new MuteUserInGroupMessage(ids, nickNameList);
    }

    public static MuteUserInGroupMessage createMutedIdAndNameListModelForIds(MuteUsersEvent event, long groupId) {
        final ContactFacade nameManager = getNameManager();

        List<Long> ids = new ArrayList<>();
        List<String> nickNameList = new ArrayList<>();
        // Each event id adds one entry to each list, in the event's order.
        for (long id : event.getUserIds()) {
            ids.add(id);
            String desc = nameManager.resolveDisplayName(groupId, id);
            // The name is added even when it is empty or null, so the lists stay the same length
            // and match by index.
            nickNameList.add(desc);
        }

        return new MuteUserInGroupMessage(ids, nickNameList);
    }
}
