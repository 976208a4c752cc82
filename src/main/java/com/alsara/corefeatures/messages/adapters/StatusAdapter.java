/*
 * Extends BaseEventAdapter with empty bodies for all eleven StatusVisitor callbacks, covering
 * media, card and forwarded items, notices and private chats. Together with the inherited
 * defaults, a subclass can override any single callback without writing the rest.
 */
package com.alsara.corefeatures.messages.adapters;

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
import com.alsara.corefeatures.messages.listeners.StatusVisitor;

public abstract class StatusAdapter extends BaseEventAdapter implements StatusVisitor {

    /**
     * MessageRecord and MessageData are also handled by EventAdapter; a class needing both sets
     * must pick one base class, since Java allows only a single superclass.
     */
    @Override
    public void visit(MessageRecord event) {
        //donothing
    }

    @Override
    public void visit(MessageData event) {
        //donothing
    }

    @Override
    public void visit(PlainNotice event) {
        //donothing
    }

    @Override
    public void visit(SystemNotice event) {
        //donothing
    }

    @Override
    public void visit(PrivateChat event) {
        //donothing
    }

    /**
     * Video, location, audio, card, sticker and forward items each get their own overload; none
     * falls back to the MessageData method, because overloads are picked by the static argument
     * type.
     */
    @Override
    public void visit(VideoMessage event) {
        //donothing
    }

    @Override
    public void visit(LocationMessage event) {
        //donothing
    }

    @Override
    public void visit(AudioMessage event) {
        //donothing
    }

    @Override
    public void visit(CardMessage event) {
        //donothing
    }

    @Override
    public void visit(StickerMessage event) {
        //donothing
    }

    @Override
    public void visit(ForwardMessage event) {
        //donothing
    }

}
