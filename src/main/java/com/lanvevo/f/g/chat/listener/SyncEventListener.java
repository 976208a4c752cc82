package com.lanvevo.f.g.chat.listener;

import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatPosition;
import com.lanvevo.f.o.a.c.c.model.chat.IdNamePair;
import com.lanvevo.f.o.a.c.c.model.chat.ReadReceiptEvent;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptDetail;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptInfo;
import com.lanvevo.chat.envelope.MessageList;
import com.lanvevo.chat.envelope.RetryCounter;
import com.lanvevo.chat.envelope.RoomMembersEvent;
import com.lanvevo.chat.envelope.RoomStateEvent;
import com.lanvevo.app.chat.data.net.sync.model.common.session.alt.ChatSessionKind;
import com.lanvevo.f.o.a.c.c.a.states.ItemHolder;
import com.lanvevo.f.o.a.c.c.a.states.ItemListHolder;
import com.alsara.corefeatures.messages.listeners.DataVisitor;

/**
 * Event listener interface for processing synchronization events.
 *
 * <p>Extends {@link DataVisitor} with synchronization-specific visit methods.
 */
public interface SyncEventListener extends DataVisitor {

    /**
     * Visits and processes a retry counter.
     *
     * @param counter the retry counter to process
     */
    void visit(RetryCounter counter);

    /**
     * Visits and processes a message list.
     *
     * @param list the message list to process
     */
    void visit(MessageList list);

    /**
     * Visits and processes a room members event.
     *
     * @param event the room members event to process
     */
    void visit(RoomMembersEvent event);

    /**
     * Visits and processes a room state event.
     *
     * @param event the room state event to process
     */
    void visit(RoomStateEvent event);

    /**
     * Overload for the typed session package; the next overload takes the basic package's type
     * with the same simple name.
     */
    void visit(ChatSessionKind kind);

    /**
     * Overload for the basic session package. Implementers must handle both overloads, since the
     * two types are unrelated despite sharing a name.
     */
    void visit(com.lanvevo.app.chat.data.net.sync.model.common.session.basic.ChatSessionKind kind);

    /**
     * Visits and processes a chat position.
     *
     * @param position the chat position to process
     */
    void visit(ChatPosition position);

    /**
     * Visits and processes a chat event record.
     *
     * @param record the chat event record to process
     */
    void visit(ChatEventRecord record);

    /**
     * Visits and processes a read receipt event.
     *
     * @param event the read receipt event to process
     */
    void visit(ReadReceiptEvent event);

    /**
     * Visits and processes an ID/name pair.
     *
     * @param pair the ID/name pair to process
     */
    void visit(IdNamePair pair);

    /**
     * Visits and processes a receipt information.
     *
     * @param receipt the receipt information to process
     */
    void visit(ReceiptInfo receipt);

    /**
     * Visits and processes receipt detail.
     *
     * @param detail the receipt detail to process
     */
    void visit(ReceiptDetail detail);

    /**
     * Visits and processes an item list holder.
     *
     * @param holder the item list holder to process
     */
    void visit(ItemListHolder holder);

    /**
     * Visits and processes an item holder.
     *
     * @param holder the item holder to process
     */
    void visit(ItemHolder holder);
}
