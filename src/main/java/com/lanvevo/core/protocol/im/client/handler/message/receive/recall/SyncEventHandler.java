package com.lanvevo.core.protocol.im.client.handler.message.receive.recall;

import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.events.MessageEventPoster;
import com.alsara.corefeatures.message.base.handler.RemoveResultHandler;
import com.alsara.corefeatures.chat.recall.RecallDetail;

/**
 * Handles recall results and posts a message event only when the recall succeeded.
 */
public final class SyncEventHandler extends RemoveResultHandler {
    @Override
    public void handle(RecallDetail resultEntry) {
        // The status step runs before the base handler stores the server cursor: the chat record
        // search's index moves the message from its local id to that cursor.
        handleStatus(resultEntry);
        super.handle(resultEntry);
        // On failure the base handler still runs but no event is posted.
        if (resultEntry.isSucceeded()) {
            MessageEventPoster.getInstance().postMessageSearch(
                    resultEntry.getSerial(),
                    resultEntry.getText(),
                    resultEntry.getRecallTime(),
                    resultEntry.getMessageId());
        }

    }

    private void handleStatus(RecallDetail resultEntry) {
        if (resultEntry.isSucceeded()) {
            ChatRoomEventDispatcher.getInstance().sendEvent(resultEntry.getSerial(), resultEntry.getText(), resultEntry.getRecallTime());
        }
    }
}
