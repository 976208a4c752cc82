/*
 * Adds ten visit overloads to BaseVisitor for chat items, link and media notices, message records
 * and group chats, all given empty defaults by EventAdapter.
 */
package com.alsara.corefeatures.messages.listeners;

import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.chat.target.GroupChat;
import com.alsara.corefeatures.chat.message.item.FileMessage;
import com.alsara.corefeatures.chat.message.item.ImageMessage;
import com.alsara.corefeatures.chat.message.item.LinkMessage;
import com.alsara.corefeatures.chat.message.item.MessageData;
import com.alsara.corefeatures.chat.message.item.TextMessage;
import com.alsara.corefeatures.notice.link.LinkNotice;
import com.alsara.corefeatures.notice.media.MediaNotice;

public interface EventVisitor extends BaseVisitor {

    void visit(MessageData message);

    void visit(TextMessage message);

    void visit(FileMessage message);

    void visit(LinkMessage message);

    /**
     * Overloads, not overrides, BaseVisitor's ImageMessage visit, since the item ImageMessage is a
     * different class.
     */
    void visit(ImageMessage message);

    void visit(LinkNotice message);

    void visit(MediaNotice message);

    void visit(MessageRecord message);

    /**
     * Fully qualified to tell the single-target TextMessage apart from the imported item
     * TextMessage.
     */
    void visit(com.alsara.corefeatures.events.chat.message.target.single.TextMessage message);

    void visit(GroupChat message);

}
