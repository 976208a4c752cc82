/*
 * Builds a TurnOffAnonymousChatMessage naming the user who turned anonymous chat off, from either
 * a stored chat message or a live event. Both paths get the name from ContactFacade's
 * resolveDisplayName for the group and user. Only the stored path falls back to an attachment's
 * name.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.TurnOffAnonymousChatEvent;
import com.alsara.corefeatures.model.chat.sysmessage.TurnOffAnonymousChatMessage;
import com.alsara.lib.behind.client.util.StringUtils;

public class GroupAdminNotifyConverter {
    public static TurnOffAnonymousChatMessage createTurnOffAnonymousChatModel(ExtendedChatMessage chatMessage) {
        long userId;
        long groupId;
        String nickName;
        // The group id given to the name lookup is read from getTime(), and the user id comes from
        // the quote, so getQuote() must not be null.
        groupId = chatMessage.getTime();
        userId = chatMessage.getQuote().getId();
        nickName = ContactFacade.getInstance().resolveDisplayName(groupId, userId);
        // The fallback applies only when the lookup gives an empty name and at least one
        // attachment exists; otherwise the empty or null name is kept.
        if (StringUtils.isEmpty(nickName) && chatMessage.getAttachments() != null
                && !chatMessage.getAttachments().isEmpty()) {
            nickName = chatMessage.getAttachments().get(0).getName();
        }
        return new TurnOffAnonymousChatMessage(userId,nickName);
    }

    /**
     * The caller supplies the group id, and the resolved name goes into the message unchanged,
     * even when empty.
     */
    public static TurnOffAnonymousChatMessage createTurnOffAnonymousChatModelFromEvent(TurnOffAnonymousChatEvent anonymousChatEvent, long groupId) {
        long userId = anonymousChatEvent.getUserId();
        String nickName = ContactFacade.getInstance().resolveDisplayName(groupId, userId);
        return new TurnOffAnonymousChatMessage(userId,nickName);
    }
}
