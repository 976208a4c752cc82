package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.PrivateChatManager;
import com.alsara.corefeatures.protocol.data.chat.request.group.CommandRequest;

/**
 * Command requests always go to the private chat manager's store.
 */
public final class ShareSender extends SenderBase {
    public void send(CommandRequest packet, int callCount) {
        enqueue(packet);
        dispatchByMode(packet,callCount);
    }

    /**
     * Counts of 1 or less use onCommandAt, exactly 2 uses removeCommand, and 3 or more uses
     * onCommand.
     */
    private void dispatchByMode(CommandRequest packet, int callCount) {
        PrivateChatManager channel = PrivateChatManager.getInstance();
        if (isSingle(callCount)) {
            channel.onCommandAt(packet, 1);
        } else {
            if (isSmall(callCount)) {
                channel.removeCommand(packet);
            } else {
                channel.onCommand(packet);
            }
        }
    }
}
