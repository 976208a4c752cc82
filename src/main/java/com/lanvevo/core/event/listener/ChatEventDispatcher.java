/*
 * Routes each incoming record by its status. Private-chat records first go through the block-list
 * handler and then to the room dispatcher, either as a retry or as a normal delivery. Group-chat
 * records go straight to notifyChatCreate. All three calls pass the same nine record fields in the
 * same order.
 */
package com.lanvevo.core.event.listener;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.f.g.chat.listener.ChatMessageListener;
import com.alsara.corefeatures.chat.message.item.PayloadHolder;
import com.alsara.corefeatures.chat.receipt.MessageRecord;

/**
 * Receives the AVCHATNREQ auth records that arrive through the updates API and forwards each one
 * the way the AVCHATNREQ push handler does: by status to the private or group dispatcher.
 */
public final class ChatEventDispatcher implements ChatMessageListener {

    private ChatEventDispatcher() {
    }

    public static ChatEventDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void onMessage(PayloadHolder message) {
        final MessageRecord record = message.getPayload();
        switch (record.getStatus()) {
            case PRIVATE_CHAT:
                // Runs for every private record before either dispatch branch, so the block list
                // is updated whether or not the record is a retry.
                ContactSyncHandler.handleBlockList(record);
                // Only a flags value of exactly 1 selects the retry path; 0 and every other value
                // take the normal dispatch.
                if (1 == record.getFlags()) {
                    ChatRoomEventDispatcher.getInstance().dispatchRetry(record.getType(), record.getMessageId(),
                        record.getDetail(), record.getCreateTime(), record.getGroupId(), record.getSender(),
                        record.getServerTime(), record.getDeadline(), record.getSubject());
                } else {
                    ChatRoomEventDispatcher.getInstance().dispatch(record.getType(), record.getMessageId(),
                        record.getDetail(), record.getCreateTime(), record.getGroupId(), record.getSender(),
                        record.getServerTime(), record.getDeadline(), record.getSubject());
                }
                break;
            case GROUP_CHAT:
                MessageEventDispatcher.getInstance().notifyChatCreate(record.getType(), record.getMessageId(),
                    record.getDetail(), record.getCreateTime(), record.getGroupId(), record.getSender(),
                    record.getServerTime(), record.getDeadline(), record.getSubject());
                break;
            // Any other status is ignored without an error.
            default:
                break;
        }
    }

    private static class SingletonHolder {
        private static final ChatEventDispatcher instance = new ChatEventDispatcher();
    }
}
