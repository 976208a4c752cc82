/*
 * Sent voice-message row in a private chat on SendSoundRow. It decides when the duration counts as
 * zero, stores the converted message through a ChatCacheManager task after a successful send, and
 * queries ChatMessageFacade on failure.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.ChatMessageFacade;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.SendSoundRow;
import com.dorlavo.im.utils.MessageConverter;

/**
 * SoundCell
 */

public class SoundCell extends SendSoundRow {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.TO_SOUND;
    }

    @Override
    protected boolean isDurationZero() {
        // True only when the duration is 0 or negative and the peer is someone else. For example,
        // duration 0 with peer 42 and current user 7 gives true, while a peer equal to the current
        // user gives false.
        return message.getDurationSeconds() <= 0
                && message.getPeerId() != ChatHistoryStore.getInstance().getCurrentUserId();
    }


    @Override
    protected void onSendSuccess() {
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                PrivateChatMessage chatMessage = MessageConverter.toOutgoingChatMessage(message);
                // A null conversion skips storing and leaves the row's message unchanged.
                if (chatMessage != null) {
                    // Outgoing messages are stored with status MessageStatus.from(0); the others
                    // keep the status the converter set.
                    if (message.isOutgoing()) {
                        chatMessage.setStatus(com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus.from(0));
                    }
                    ChatMessageFacade.getInstance().storeMessage(chatMessage);

                    if (message != null) {
                        // Copies the stored message's server id and body back onto the row's
                        // message.
                        message.setServerId(chatMessage.getServerId());
                        message.setContent(chatMessage.getBody());
                    }
                }
            }
        });
    }

    @Override
    protected void onSendFailed() {
        ChatMessageFacade.getInstance().hasKey(message.getPeerId(), message.getMessageKey());
    }

}
