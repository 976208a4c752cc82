package com.lanvevo.core.protocol.api.client.handler;

import com.lanvevo.f.sync.GroupAgent;
import com.alsara.corefeatures.model.group.GroupInfo;
import com.alsara.corefeatures.userentry.state.UserState;

/**
 * Applies the reply of the group member-limit change ("yxroom/chgmusr", MusicRequest): the room's
 * stored send limit becomes the "mu" value the server returned.
 */
public final class RedPacketHandler {

    private RedPacketHandler() {
    }

    /** A failed reply changes nothing. */
    public static void handle(UserState state) {
        if (state.isSuccess()) {
            GroupAgent.getInstance().setGroupType(state.getOwner().getRoomId(), GroupInfo.SendLimit.from(state.getCount()));
        }
    }
}
