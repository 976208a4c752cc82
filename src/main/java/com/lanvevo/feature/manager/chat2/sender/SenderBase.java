/*
 * Shared helpers for every sender: two callCount thresholds and a write through RequestSender.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.alsara.lib.behind.client.net.RequestSender;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

class SenderBase {
    /**
     * True for 1, 0 and any negative count.
     */
    final boolean isSingle(int callCount) {
        return 1 >= callCount;
    }

    /**
     * Checked only after isSingle is false, so in practice it selects exactly 2.
     */
    final boolean isSmall(int callCount) {
        return callCount < 3;
    }

    final void enqueue(ProtocolRequest packet) {
        RequestSender.getInstance().write(packet);
    }
}
