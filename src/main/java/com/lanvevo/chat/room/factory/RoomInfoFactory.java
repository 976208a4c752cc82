package com.lanvevo.chat.room.factory;

import com.google.common.collect.ImmutableList;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.remote.api.chat.model.record.MessageBatch;
import com.alsara.corefeatures.remote.api.chat.model.record.MessageRef;
import com.alsara.corefeatures.sync.model.SyncMemberRecord;

import java.util.UUID;

/**
 * Builds the "HM" sync requests' cursors from what the stores keep for the current user: the
 * room-info cursor ("rich") is the group agent's last sync time, the user-info cursor ("uich")
 * the contact store's latest sequence; a missing cursor is sent as -1, as GroupManager sends its
 * own. Each request gets a fresh uuid, the id ChatPanelLoader matches the reply against.
 */
public final class RoomInfoFactory {

    private RoomInfoFactory() {
    }

    /**
     * The group list request: the room-info cursor with no per-group cursors.
     */
    public static MessageBatch createGroupInfo() {
        return new MessageBatch(ChatHistoryStore.getInstance().getUserId(), getRoomCursor(),
                ImmutableList.<MessageRef>of());
    }

    /**
     * The pending sections request: the room-info cursor as member id, the user-info cursor as
     * role (DefaultSyncRequest sends each only when it is positive).
     */
    public static SyncMemberRecord createRoomStatus() {
        return new SyncMemberRecord(ChatHistoryStore.getInstance().getUserId(), UUID.randomUUID().toString(),
                getRoomCursor(), GroupManager.getInstance().getLatestSeq().or(-1L));
    }

    private static long getRoomCursor() {
        return GroupAgent.getInstance().getLastSyncTime().or(-1L);
    }
}
