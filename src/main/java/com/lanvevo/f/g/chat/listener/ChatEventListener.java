package com.lanvevo.f.g.chat.listener;

import com.lanvevo.client.event.model.payload.ContactInfoPayload;
import com.lanvevo.client.event.model.payload.GroupedBatchPayload;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatMessageList;
import com.alsara.corefeatures.messages.listeners.EventVisitor;

/**
 * Event listener interface for processing chat events.
 *
 * <p>Extends {@link EventVisitor} with chat-specific event visit methods.
 */
public interface ChatEventListener extends EventVisitor {

    /**
     * Visits and processes a contact information payload.
     *
     * @param payload the contact info payload to process
     */
    void visit(ContactInfoPayload payload);

    /**
     * Visits and processes a grouped batch payload.
     *
     * @param payload the grouped batch payload to process
     */
    void visit(GroupedBatchPayload payload);

    /**
     * Visits and processes a chat message list.
     *
     * @param messageList the chat message list to process
     */
    void visit(ChatMessageList messageList);
}
