/*
 * Uses SendSoundRow for a sent group voice message and supplies the two send outcomes. On failure
 * it passes the conversation id and unique id to ChatFacade.hasMessageKey; on success it queues a
 * task on ChatCacheManager that updates the chat list.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.lanvevo.facade.ChatFacade;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.SendSoundRow;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.MessageConverter;

public final class GroupSendSoundCell extends SendSoundRow {
    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_SOUND;
    }

    @Override
    protected void onSendFailed() {
        ChatFacade.getInstance().hasMessageKey(message.getConversationId(), message.getUniqueId());
    }

    @Override
    protected void onSendSuccess() {
        // The task converts the message to a GroupChatSession and adds it through ChatFacade. It
        // then copies the session's last message time and nickname back onto the message; a null
        // conversion skips all of this.
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                GroupChatSession session = MessageConverter.toProtoMessage(message);
                if (session != null) {
                    ChatFacade.getInstance().addChatItem(session);
                    if (message != null) {
                        message.setTimestamp(session.getLastMessageTime());
                        // An absent nickname becomes null through orNull.
                        message.setSenderName(session.getNickname().orNull());
                    }
                }
            }
        });
    }
}
