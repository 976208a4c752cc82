package com.lanvevo.f.g.chat.listener;

import com.lanvevo.client.event.model.payload.GroupedMessagesPayload;
import com.lanvevo.client.event.model.payload.IdPairPayload;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatMessageList;
import com.alsara.corefeatures.messages.listeners.StatusVisitor;

/**
 * Status listener interface for processing room-level status updates.
 *
 * <p>Extends {@link StatusVisitor} with room-specific status visit methods.
 */
public interface RoomEventListener extends StatusVisitor {

    /**
     * Visits and processes a grouped messages payload.
     *
     * @param cursor the grouped messages payload to process
     */
    void visit(GroupedMessagesPayload cursor);
    /**
     * Visits an id pair payload; unlike its neighbours it has no description of its own.
     */
    void visit(IdPairPayload payload);

    /**
     * Visits and processes a chat message list.
     *
     * @param page the chat message list to process
     */
    void visit(ChatMessageList page);
}
