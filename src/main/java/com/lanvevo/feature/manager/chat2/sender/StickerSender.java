/*
 * Sends DialogListRequest packets: each one is written through RequestSender, then
 * SecuredChatManager gets a chat event chosen by callCount.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.SecuredChatManager;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.dialog.DialogListRequest;

public final class StickerSender extends SenderBase {
    public void send(DialogListRequest packet, int callCount) {
        // The write comes before the manager update, so the packet is queued even if the update
        // throws.
        enqueue(packet);
        dispatchByMode(packet, callCount);
    }

    /**
     * Counts of 1 or less use onChatEventAt, exactly 2 uses removeChatEvent, and 3 or more uses
     * onChatEvent.
     */
    private void dispatchByMode(DialogListRequest packet, int callCount) {
        // Looked up on every call, not stored in a field.
        SecuredChatManager channel = SecuredChatManager.getInstance();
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
