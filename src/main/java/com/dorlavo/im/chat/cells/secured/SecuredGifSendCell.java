/*
 * A GIF send row for secured chats: it reports the secured GIF send type and, once the upload
 * succeeds, hands the message to the shared pending queue to be added or dispatched.
 */
package com.dorlavo.im.chat.cells.secured;

import com.lanvevo.facade.SecuredChatFacade;
import com.dorlavo.im.chat.sending.PendingMessageQueue;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.GifSendRowCell;

public final class SecuredGifSendCell extends GifSendRowCell {

	@Override
	public MessageType getType() {
		return MessageType.SECURED_SEND_GIF;
	}

	@Override
	protected void onUploadSuccess() {
		PendingMessageQueue.getInstance().addOrDispatch(message);
	}

	@Override
	protected void onUploadFailed() {
		SecuredChatFacade.getInstance().hasMessage(message.getConversationId(), message.getUniqueId());
	}
}
