/*
 * Adds eleven visit overloads to BaseVisitor covering generic item data, media, location, card,
 * sticker and forwarded items, plain and system notices, message records and private chats.
 * StatusAdapter gives all of them empty bodies.
 */
package com.alsara.corefeatures.messages.listeners;

import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.chat.message.item.AudioMessage;
import com.alsara.corefeatures.chat.message.item.CardMessage;
import com.alsara.corefeatures.chat.message.item.ForwardMessage;
import com.alsara.corefeatures.chat.message.item.LocationMessage;
import com.alsara.corefeatures.chat.message.item.MessageData;
import com.alsara.corefeatures.chat.message.item.StickerMessage;
import com.alsara.corefeatures.chat.message.item.VideoMessage;
import com.alsara.corefeatures.notice.link.PlainNotice;
import com.alsara.corefeatures.notice.media.SystemNotice;
import com.alsara.corefeatures.chat.target.PrivateChat;

public interface StatusVisitor extends BaseVisitor {

    void visit(MessageData message);

    void visit(VideoMessage message);

    void visit(LocationMessage message);

    void visit(AudioMessage message);

    void visit(CardMessage message);

    void visit(StickerMessage message);

    void visit(ForwardMessage message);

    /**
     * The MessageData and MessageRecord overloads match those in EventVisitor, so a class
     * implementing both interfaces needs only one method for each.
     */
    void visit(PlainNotice plainNotice);

    void visit(SystemNotice systemNotice);

    void visit(MessageRecord message);

    void visit(PrivateChat privateChat);

}
