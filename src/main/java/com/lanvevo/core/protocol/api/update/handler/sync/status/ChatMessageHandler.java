package com.lanvevo.core.protocol.api.update.handler.sync.status;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.events.ChatEventPoster;
import com.lanvevo.events.MessageEventPoster;
import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.alsara.corefeatures.messages.ChatEvent;
import com.alsara.corefeatures.services.Services;

/**
 * Handles status updates from the updates API.
 */
public final class ChatMessageHandler {

    /**
     * Notifies listeners in a fixed order: the status dispatcher, then a generic unread event,
     * then a poster chosen by chat type.
     */
    public void handleMessage(final ChatEventRecord event) {
        // Notify the chat status.
        SyncEventDispatcher.getInstance().notifyStatusUpdate(event);

        // Post an unread change event.
        Services.getSyncService().dispatch(new ChatEvent(ChatEvent.EventType.UNREAD, null));

        // Notify the poster for the chat type.
        switch (event.getChatType()) {
            // Chat types other than private and group reach the default branch and get no
            // type-specific post.
            case PRIVATE_CHAT:
                MessageEventPoster.getInstance().postMessageDeleted(event.getTime());
                break;
            case GROUP_CHAT:
                ChatEventPoster.getInstance().postChatClosed(event.getTime());
                break;
            default:
                break;
        }
    }

}
