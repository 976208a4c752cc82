package com.lanvevo.f.g.chat.listener;

import com.lanvevo.client.event.model.payload.GroupedItemsPayload;
import com.lanvevo.client.event.model.payload.IdRequestPayload;
import com.lanvevo.client.event.model.payload.SingleItemPayload;
import com.lanvevo.core.bus.events.chat.conversation.target.SecuredPrivateChatItem;
import com.lanvevo.core.bus.events.chat.notice.secured.SecuredThreadItem;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatDetailHolder;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatMessageHolder;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.messages.listeners.BaseVisitor;

/**
 * Event listener interface for processing user-related events.
 *
 * <p>Extends {@link BaseVisitor} with user-specific visit methods.
 */
public interface UserEventListener extends BaseVisitor {

    /**
     * Secured items are given their own overloads, separate from ordinary message records.
     */
    void visit(SecuredThreadItem item);

    void visit(SecuredPrivateChatItem item);

    /**
     * Single, requested and grouped item payloads each get their own overload rather than one
     * shared type.
     */
    void visit(SingleItemPayload payload);

    void visit(IdRequestPayload payload);

    void visit(GroupedItemsPayload payload);

    /**
     * Holder types from the chat model, visited alongside the payload types.
     */
    void visit(ChatMessageHolder holder);

    void visit(ChatDetailHolder holder);

    /**
     * Visits and processes a message record.
     *
     * @param record the message record to process
     */
    void visit(MessageRecord record);
}
