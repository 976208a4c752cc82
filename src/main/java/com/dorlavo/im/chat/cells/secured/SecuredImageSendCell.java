/*
 * Reuses the personal image send cell unchanged, except that it reports the secured image send
 * type.
 */
package com.dorlavo.im.chat.cells.secured;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendImageCell;

public final class SecuredImageSendCell extends PersonalSendImageCell {

	@Override
	public MessageType getType() {
		return MessageType.SECURED_SEND_IMAGE;
	}

}
