/*
 * Receive-side media order row for one-to-one chats. It reports its own message type, and its
 * shouldShowStatus always returns false.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.ReceiveMediaOrderCell;

public class PersonalMediaOrderRow extends ReceiveMediaOrderCell {

    @Override
    public ChatCellFactory.MessageType getType() {return ChatCellFactory.MessageType.PERSONAL_RECEIVE_MEDIA_ORDER;}

    @Override
    public boolean shouldShowStatus(){return false;}

}
