/*
 * Declares the four visit overloads shared by EventVisitor and StatusVisitor; BaseEventAdapter
 * supplies empty defaults for all of them.
 */
package com.alsara.corefeatures.messages.listeners;

import com.alsara.corefeatures.chat.message.ChatKey;
import com.alsara.corefeatures.chat.message.MessageId;
import com.alsara.corefeatures.events.chat.message.group.ImageMessage;
import com.alsara.corefeatures.message.Reaction;

public interface BaseVisitor {

    void visit(ChatKey event);

    void visit(MessageId id);

    void visit(ImageMessage message);

    void visit(Reaction message);

}
