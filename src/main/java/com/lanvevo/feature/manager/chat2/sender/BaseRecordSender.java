/*
 * Abstract sender for MrcRequest packets. send writes the packet through RequestSender, then gives
 * it to the subclass's ChatMessageManager as a chat update chosen by callCount.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.MrcRequest;

public abstract class BaseRecordSender extends SenderBase {
    public void send(MrcRequest packet, int callCount) {
        enqueue(packet);
        dispatchByMode(packet, callCount);
    }

    /**
     * Counts of 1 or less insert at index 1, exactly 2 removes, and 3 or more dispatches.
     */
    private void dispatchByMode(MrcRequest packet, int callCount) {
        ChatMessageManager channel = channel();
        if (isSingle(callCount)) {
            channel.onChatUpdateAt(packet, 1);
        } else {
            if (isSmall(callCount)) {
                channel.removeChatUpdate(packet);
            } else {
                channel.dispatch(packet);
            }
        }
    }

    abstract ChatMessageManager channel();
}
