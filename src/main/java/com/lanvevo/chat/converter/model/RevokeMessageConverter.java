/*
 * Builds a RevokeMessage naming who withdrew a message, from either a live RevokeMessageEvent or a
 * stored chat message. Private and secured private chats take the name from GroupManager's alias
 * for the id, and other chat types resolve it through ContactFacade in the group. The stored path
 * adds further fallbacks and always leaves the content null.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.notice.event.RevokeMessageEvent;
import com.alsara.corefeatures.model.chat.sysmessage.RevokeMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.StringUtils;

public final class RevokeMessageConverter {
    private static ContactFacade getNameManager() {
        return ContactFacade.getInstance();
    }

    private static GroupManager getUserManager() {
        return GroupManager.getInstance();
    }

    public static RevokeMessage createRevokeModelFromEvent(RevokeMessageEvent event, ChatType chatType, long groupId) {
        // The event's getMessageId() is the id used both for the name lookup and in the message.
        final long id = event.getMessageId();
        final String content = event.getContent();
        String name;

        if (chatType == ChatType.PRIVATE_CHAT || chatType == ChatType.SECURED_PRIVATE_CHAT) {
            name = getUserManager().getAlias(id);
        } else {
            name = getNameManager().resolveDisplayName(groupId, id);
        }

        RevokeMessage result = new RevokeMessage(id, name, content);
        // Visibility is copied from the event after construction; the stored path never sets it.
        result.setActive(event.isVisible());
        return result;
    }

    /**
     * 根据id转换成带昵称的模型
     */
    public static RevokeMessage createRevokeModel(ExtendedChatMessage chatMessage) {
        // getQuote() must be non-null; its id identifies whose message was revoked.
        long id = chatMessage.getQuote().getId();
        String name;

        final ChatType chatType = chatMessage.getLabel();
        // getTime() supplies the group id used by the ContactFacade lookup.
        final long groupId = chatMessage.getTime();
        if (chatType == ChatType.PRIVATE_CHAT || chatType == ChatType.SECURED_PRIVATE_CHAT) {
            name = getUserManager().getAlias(id);
        } else {
            // For group chats the GroupChatMessage's getAvatar() value is tried as the name first,
            // and ContactFacade is consulted only when that is empty. Other message classes go
            // straight to the lookup.
            if (chatMessage instanceof GroupChatMessage) {
                name = ((GroupChatMessage) chatMessage).getAvatar();
            } else {
                name = null;
            }

            if (StringUtils.isEmpty(name)) {
                name = getNameManager().resolveDisplayName(groupId, id);
            }
        }

        // This last fallback applies to any chat type: the first attachment's name is used when
        // the name is still empty and the attachment list is non-empty.
        if (StringUtils.isEmpty(name) && chatMessage.getAttachments() != null
                && !chatMessage.getAttachments().isEmpty()) {
            name = chatMessage.getAttachments().get(0).getName();
        }

        return new RevokeMessage(id, name, null);
    }
}
