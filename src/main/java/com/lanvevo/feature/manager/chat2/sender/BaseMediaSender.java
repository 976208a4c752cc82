/*
 * Package-private abstract sender for InfoCenterRequest packets. send writes the packet through
 * RequestSender, then passes it to the subclass's ChatMessageManager with a delivered-event call
 * chosen by callCount.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.InfoCenterRequest;

abstract class BaseMediaSender extends SenderBase {
    public void send(InfoCenterRequest packet, int callCount) {
        enqueue(packet);
        dispatchByMode(packet, callCount);
    }

    /**
     * Counts of 1 or less insert at index 1, exactly 2 removes, and 3 or more calls
     * onDeliveredEvent.
     */
    private void dispatchByMode(InfoCenterRequest packet, int callCount) {
        ChatMessageManager channel = channel();
        if (isSingle(callCount)) {
            channel.onDeliveredEventAt(packet, 1);
        } else {
            if (isSmall(callCount)) {
                channel.onRemoveDeliveredEvent(packet);
            } else {
                channel.onDeliveredEvent(packet);
            }
        }
    }

    protected abstract ChatMessageManager channel();
}
