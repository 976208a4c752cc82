package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.GroupChatManager;
import com.alsara.corefeatures.protocol.data.chat.request.group.GroupRequest;

/**
 * Group requests always go to the group chat manager.
 */
public final class CardSender extends SenderBase {
    public void send(GroupRequest packet, int callCount) {
        enqueue(packet);
        dispatchByMode(packet,callCount);
    }

    /**
     * Counts of 1 or less use onRequestAt, exactly 2 uses removeRequest, and 3 or more uses
     * onRequest.
     */
    private void dispatchByMode(GroupRequest packet, int callCount) {
        GroupChatManager channel = GroupChatManager.getInstance();
        if (isSingle(callCount)) {
            channel.onRequestAt(packet, 1);
        } else {
            if (isSmall(callCount)) {
                channel.removeRequest(packet);
            } else {
                channel.onRequest(packet);
            }
        }
    }
}
