package com.lanvevo.core.protocol.api.client.handler;

import com.lanvevo.core.protocol.im.client.handler.presence.PresenceUpdater;
import com.lanvevo.f.o.a.c.c.a.groups.GroupSnapshot;
import com.lanvevo.wallet.session.OrderSessionState;

/**
 * Applies the reply of the room member sync ("rm/rs", ResultQuery): its "rmsl" member statuses go
 * through the same path as the "RMSL" push (PresenceUpdater) for the room asked about.
 */
public final class ChatSessionUpdater {

    /** A failed reply, or one without a member list, changes nothing. */
    public void update(OrderSessionState state) {
        if (!state.isSuccess() || state.getChannel() == null) {
            return;
        }
        new PresenceUpdater().update(new GroupSnapshot(state.getRequest().getId(), state.getChannel()));
    }
}
