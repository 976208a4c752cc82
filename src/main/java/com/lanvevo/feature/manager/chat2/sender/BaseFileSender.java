package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.feature.protocol.api.chat.request.outgoing.chat.room.RoomFeatureRequest;

/**
 * Same write-then-dispatch pattern, for room feature requests.
 */
public abstract class BaseFileSender extends SenderBase {
    public void send(RoomFeatureRequest packet, int callCount) {
        enqueue(packet);
        dispatchByMode(packet, callCount);
    }

    /**
     * Counts of 1 or less use the single-item callback, exactly 2 removes the feature, and 3 or
     * more uses the general callback.
     */
    private void dispatchByMode(RoomFeatureRequest packet, int callCount) {
        ChatMessageManager channel = channel();
        if (isSingle(callCount)) {
            channel.onRoomFeatureAt(packet, 1);
        } else {
            if (isSmall(callCount)) {
                channel.removeRoomFeature(packet);
            } else {
                channel.onRoomFeature(packet);
            }
        }
    }

    protected abstract ChatMessageManager channel();
}
