/*
 * Builds a TurnOnAnonymousChatMessage with a user id and a display name, from either a stored chat
 * message or a live event. Names come from ContactFacade's resolveDisplayName for the group, and
 * only the stored path falls back to the first attachment's name.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.TurnOnAnonymousChatEvent;
import com.alsara.corefeatures.model.chat.sysmessage.TurnOnAnonymousChatMessage;
import com.alsara.lib.behind.client.util.StringUtils;

public class GroupSuperAdminNotifyConverter {
    public static TurnOnAnonymousChatMessage createTurnOnAnonymousChatModel(ExtendedChatMessage chatMessage) {
        long userId;
        long groupId;
        String nickName;
        // getTime() supplies the group id for the lookup, and getQuote() must be non-null because
        // its id becomes the user id.
        groupId = chatMessage.getTime();
        userId = chatMessage.getQuote().getId();
        nickName = ContactFacade.getInstance().resolveDisplayName(groupId, userId);
        // The fallback applies only when the lookup is empty and the attachment list is non-null
        // and non-empty.
        if (StringUtils.isEmpty(nickName) && chatMessage.getAttachments() != null
                && !chatMessage.getAttachments().isEmpty()) {
            nickName = chatMessage.getAttachments().get(0).getName();
        }
        return new TurnOnAnonymousChatMessage(userId,nickName);
    }

    public static TurnOnAnonymousChatMessage createTurnOnAnonymousChatModelFromEvent(TurnOnAnonymousChatEvent anonymousChatEvent, long groupId) {
        // The id used both for the lookup and for the message is read from the event's
        // getGroupId().
        long userId = anonymousChatEvent.getGroupId();
        String nickName = ContactFacade.getInstance().resolveDisplayName(groupId, userId);
        return new TurnOnAnonymousChatMessage(userId,nickName);
    }

}
