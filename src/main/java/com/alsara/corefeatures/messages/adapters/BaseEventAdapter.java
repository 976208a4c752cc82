/*
 * Implements every BaseVisitor callback as an empty method, so subclasses override only the
 * message kinds they handle and ignore the rest.
 */
package com.alsara.corefeatures.messages.adapters;

import com.alsara.corefeatures.chat.message.ChatKey;
import com.alsara.corefeatures.chat.message.MessageId;
import com.alsara.corefeatures.events.chat.message.group.ImageMessage;
import com.alsara.corefeatures.message.Reaction;
import com.alsara.corefeatures.messages.listeners.BaseVisitor;

public abstract class BaseEventAdapter implements BaseVisitor {

    @Override
    public void visit(ChatKey event) {
        //donothing
    }

    @Override
    public void visit(MessageId id) {
        //donothing
    }

    /**
     * ImageMessage here is the group-events type, a different class from the chat item
     * ImageMessage that EventAdapter handles.
     */
    @Override
    public void visit(ImageMessage message) {
        // donothing
    }

    @Override
    public void visit(Reaction message) {
        // donothing
    }

}
