package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.GroupChatManager;
import com.alsara.corefeatures.protocol.data.chat.request.group.KickRequest;

/**
 * Kick requests always go to the group chat manager; there is no channel hook to override.
 */
public final class ContactSender extends SenderBase {
    public void send(KickRequest packet, int callCount) {
        enqueue(packet);
        dispatchByMode(packet, callCount);
    }

    /**
     * Counts of 1 or less use onKickAt at index 1, exactly 2 uses removeKick, and 3 or more uses
     * onKick.
     */
    private void dispatchByMode(KickRequest packet, int callCount) {
        GroupChatManager channel = GroupChatManager.getInstance();
        if (isSingle(callCount)) {
            channel.onKickAt(packet, 1);
        } else {
            if (isSmall(callCount)) {
                channel.removeKick(packet);
            } else {
                channel.onKick(packet);
            }
        }
    }
}
