/*
 * Sends DlmKickDispatcher packets: each one is written through RequestSender, then
 * GroupChatManager gets a chat event chosen by callCount.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.GroupChatManager;
import com.alsara.corefeatures.sync.dispatch2.DlmKickDispatcher;

public final class ContactSender extends SenderBase {
    public void send(DlmKickDispatcher packet, int callCount) {
        // The write comes before the manager update, so the packet is queued even if the update
        // throws.
        enqueue(packet);
        dispatchByMode(packet, callCount);
    }

    /**
     * Counts of 1 or less use onChatEventAt at index 1, exactly 2 uses removeChatEvent, and 3 or more uses
     * onChatEvent.
     */
    private void dispatchByMode(DlmKickDispatcher packet, int callCount) {
        // Looked up on every call, not stored in a field.
        GroupChatManager channel = GroupChatManager.getInstance();
        if (isSingle(callCount)) {
            channel.onChatEventAt(packet, 1);
        } else {
            if (isSmall(callCount)) {
                channel.removeChatEvent(packet);
            } else {
                channel.onChatEvent(packet);
            }
        }
    }
}
