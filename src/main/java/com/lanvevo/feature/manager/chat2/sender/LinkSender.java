package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.SecuredChatManager;
import com.lanvevo.feature.protocol.api.chat.request.outgoing.chat.dialog.secured.DialogDetailRequest;

/**
 * Dialog detail requests always go to the secured chat manager's store.
 */
public final class LinkSender extends SenderBase {
    public void send(DialogDetailRequest packet, int callCount) {
        enqueue(packet);
        dispatchByMode(packet, callCount);
    }

    /**
     * Counts of 1 or less use onDialogDetailAt, exactly 2 uses removeDialogDetail, and 3 or more
     * uses onDialogDetail.
     */
    private void dispatchByMode(DialogDetailRequest packet, int callCount) {
        SecuredChatManager channel = SecuredChatManager.getInstance();
        if (isSingle(callCount)) {
            channel.onDialogDetailAt(packet, 1);
        } else {
            if (isSmall(callCount)) {
                channel.removeDialogDetail(packet);
            } else {
                channel.onDialogDetail(packet);
            }
        }
    }
}
