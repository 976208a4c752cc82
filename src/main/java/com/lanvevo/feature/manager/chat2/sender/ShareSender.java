/*
 * Sends DlmCommandDispatcher packets: each one is written through RequestSender, then
 * PrivateChatManager gets a chat update chosen by callCount.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.PrivateChatManager;
import com.alsara.corefeatures.sync.dispatch2.DlmCommandDispatcher;

public final class ShareSender extends SenderBase {
    public void send(DlmCommandDispatcher packet, int callCount) {
        // The write comes before the manager update, so the packet is queued even if the update
        // throws.
        enqueue(packet);
        dispatchByMode(packet,callCount);
    }

    /**
     * Counts of 1 or less use onChatUpdateAt, exactly 2 uses removeChatUpdate, and 3 or more uses
     * dispatch.
     */
    private void dispatchByMode(DlmCommandDispatcher packet, int callCount) {
        // Looked up on every call, not stored in a field.
        PrivateChatManager channel = PrivateChatManager.getInstance();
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
}
