/*
 * Extends BaseEventAdapter with empty defaults for all ten EventVisitor callbacks, so a subclass
 * that handles chat items and notices overrides only what it needs. Two pairs of same-named types
 * meet here, two ImageMessage classes and two TextMessage classes, and each overload is selected
 * by the argument's package at compile time.
 */
package com.alsara.corefeatures.messages.adapters;

import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.chat.target.GroupChat;
import com.alsara.corefeatures.chat.message.item.FileMessage;
import com.alsara.corefeatures.chat.message.item.ImageMessage;
import com.alsara.corefeatures.chat.message.item.LinkMessage;
import com.alsara.corefeatures.chat.message.item.MessageData;
import com.alsara.corefeatures.chat.message.item.TextMessage;
import com.alsara.corefeatures.notice.link.LinkNotice;
import com.alsara.corefeatures.notice.media.MediaNotice;
import com.alsara.corefeatures.messages.listeners.EventVisitor;

public abstract class EventAdapter extends BaseEventAdapter implements EventVisitor {

    @Override
    public void visit(TextMessage event) {
        //donothing
    }

    @Override
    public void visit(FileMessage event) {
        //donothing
    }

    @Override
    public void visit(LinkMessage event) {
        //donothing
    }

    /**
     * Overloads, not overrides, the group-events ImageMessage visit inherited from
     * BaseEventAdapter, because the imported item ImageMessage is a different class.
     */
    @Override
    public void visit(ImageMessage event) {
        //donothing
    }

    @Override
    public void visit(MessageData event) {
        //donothing
    }

    /**
     * Fully qualified because the single-target TextMessage shares its simple name with the
     * imported item TextMessage.
     */
    @Override
    public void visit(com.alsara.corefeatures.events.chat.message.target.single.TextMessage event) {
        //donothing
    }

    @Override
    public void visit(LinkNotice event) {
        //donothing
    }

    @Override
    public void visit(MediaNotice event) {
        //donothing
    }

    @Override
    public void visit(MessageRecord event) {
        //donothing
    }

    @Override
    public void visit(GroupChat event) {
        //donothing
    }
}
