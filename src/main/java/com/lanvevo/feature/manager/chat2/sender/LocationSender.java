package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.PrivateChatManager;
import com.alsara.corefeatures.protocol.data.chat.request.group.LeaveRequest;

/**
 * Leave requests always go to the private chat manager's store.
 */
public final class LocationSender extends SenderBase {
    public void send(LeaveRequest packet, int callCount) {
        enqueue(packet);
        dispatchByMode(packet,callCount);
    }

    /**
     * Counts of 1 or less use onLeaveAt, exactly 2 uses removeLeave, and 3 or more uses onLeave.
     */
    private void dispatchByMode(LeaveRequest packet, int callCount) {
        PrivateChatManager channel = PrivateChatManager.getInstance();
        if (isSingle(callCount)) {
            channel.onLeaveAt(packet, 1);
        } else {
            if (isSmall(callCount)) {
                channel.removeLeave(packet);
            } else {
                channel.onLeave(packet);
            }
        }
    }
}
