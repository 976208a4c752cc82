/*
 * Receives sync events through the SyncEventListener visit methods and forwards three kinds to
 * hooks that are empty here: IdNamePair, ReceiptInfo and ReceiptDetail. Each forwarding visit
 * passes the same object to its hooks in the written order. Every other visit is empty, and the
 * class declares no fields.
 */
package com.lanvevo.core.event.listener.adapter;

import com.lanvevo.chat.envelope.MessageList;
import com.lanvevo.chat.envelope.RetryCounter;
import com.lanvevo.chat.envelope.RoomMembersEvent;
import com.lanvevo.chat.envelope.RoomStateEvent;
import com.lanvevo.app.chat.data.net.sync.model.common.session.alt.ChatSessionKind;
import com.lanvevo.f.g.chat.listener.SyncEventListener;
import com.lanvevo.f.o.a.c.c.a.states.ItemHolder;
import com.lanvevo.f.o.a.c.c.a.states.ItemListHolder;
import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatPosition;
import com.lanvevo.f.o.a.c.c.model.chat.IdNamePair;
import com.lanvevo.f.o.a.c.c.model.chat.ReadReceiptEvent;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptDetail;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptInfo;
import com.alsara.corefeatures.chat.recall.RecallDetail;
import com.alsara.corefeatures.chat.recall.Removable;

/**
 * Sync event listener that hands each event to a hook doing nothing by default, so a listener
 * overrides only the hooks or visits it needs. Events without a hook are ignored.
 */
public abstract class MessageEventAdapter implements SyncEventListener {

    @Override
    public void visit(RetryCounter counter) {
    }

    @Override
    public void visit(MessageList list) {
    }

    @Override
    public void visit(RoomMembersEvent event) {
    }

    @Override
    public void visit(RoomStateEvent event) {
    }

    @Override
    public void visit(ChatSessionKind kind) {
    }

    /**
     * Fully qualified because the alt-package ChatSessionKind is imported above, so the
     * basic-package one cannot share the simple name.
     */
    @Override
    public void visit(com.lanvevo.app.chat.data.net.sync.model.common.session.basic.ChatSessionKind kind) {
    }

    @Override
    public void visit(ChatPosition position) {
    }

    @Override
    public void visit(ChatEventRecord record) {
    }

    @Override
    public void visit(ReadReceiptEvent event) {
    }

    /**
     * The pair goes to onIdNamePair first and onIdNameUpdate second.
     */
    @Override
    public void visit(IdNamePair pair) {
        onIdNamePair(pair);
        onIdNameUpdate(pair);
    }

    /**
     * A receipt fans out to three hooks in order, ending with onSecuredChatResponse, all with the
     * same object.
     */
    @Override
    public void visit(ReceiptInfo receipt) {
        onReceipt(receipt);
        onReceiptUpdate(receipt);
        onSecuredChatResponse(receipt);
    }

    /**
     * The detail is passed unchanged to onReceiptDetail.
     */
    @Override
    public void visit(ReceiptDetail detail) {
        onReceiptDetail(detail);
    }

    @Override
    public void visit(ItemListHolder holder) {
    }

    @Override
    public void visit(ItemHolder holder) {
    }

    @Override
    public void visit(RecallDetail message) {
    }

    @Override
    public void visit(Removable removable) {
    }

    public void onIdNamePair(IdNamePair pair) {
    }

    public void onIdNameUpdate(IdNamePair pair) {
    }

    public void onReceipt(ReceiptInfo receipt) {
    }

    public void onReceiptUpdate(ReceiptInfo receipt) {
    }

    public void onSecuredChatResponse(ReceiptInfo receipt) {
    }

    public void onReceiptDetail(ReceiptDetail detail) {
    }
}
