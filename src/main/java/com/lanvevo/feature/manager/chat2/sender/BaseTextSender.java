/*
 * Abstract sender for ChannelListRequest packets. send writes the packet through RequestSender,
 * then reports a delivery acknowledgement to the subclass's ChatMessageManager, chosen by
 * callCount.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.ChannelListRequest;

public abstract class BaseTextSender extends SenderBase {
    public void send(ChannelListRequest packet, int callCount) {
        enqueue(packet);
        dispatchByMode(packet, callCount);
    }

    /**
     * Counts of 1 or less acknowledge at index 1, exactly 2 removes the range, and 3 or more calls
     * onDeliveryAck.
     */
    private void dispatchByMode(ChannelListRequest packet, int callCount) {
        ChatMessageManager channel = channel();
        if (isSingle(callCount)) {
            channel.onDeliveryAckAt(packet, 1);
        } else {
            if (isSmall(callCount)) {
                channel.removeDeliveredRange(packet);
            } else {
                channel.onDeliveryAck(packet);
            }
        }
    }

    abstract ChatMessageManager channel();
}
