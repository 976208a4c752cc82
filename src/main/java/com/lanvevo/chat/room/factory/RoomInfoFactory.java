package com.lanvevo.chat.room.factory;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.core.network.api.chat.model.entity.group.GroupSnapshot;
import com.lanvevo.core.network.api.chat.model.entity.group.MessageSyncInfo;
import com.alsara.corefeatures.remote.api.chat.model.record.ChannelRef;
import com.alsara.corefeatures.remote.api.chat.model.record.ClosedRecord;
import com.alsara.corefeatures.remote.api.chat.model.record.MessageBatch;
import com.alsara.corefeatures.remote.api.chat.model.record.OpenRecord;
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

    /**
     * The full "HM" request (SyncPayloadBuilder/FullSyncRequest): "rich" and "uich" as above. No
     * store keeps the other cursors (nmsg, acich, msich, mcc, omcc, dmc, srich, dlg) nor per-room
     * rmsg/pmsg/srmsg/rmmich/gmrich cursors, so each is sent as none: -1 like the neighbours (the
     * guarded sections then carry no "cs"), dlg absent and the per-room lists empty.
     */
    public static GroupSnapshot createRoomInfo() {
        return new GroupSnapshot(ChatHistoryStore.getInstance().getUserId(), UUID.randomUUID().toString(),
                ImmutableList.<ClosedRecord>of(), ImmutableList.<OpenRecord>of(),
                ImmutableList.<MessageSyncInfo>of(), ImmutableList.<ChannelRef>of(),
                -1L, getRoomCursor(), GroupManager.getInstance().getLatestSeq().or(-1L),
                -1L, -1L, -1L, -1L, -1L, Optional.<Long>absent(), ImmutableList.<MessageRef>of(), -1L);
    }

    private static long getRoomCursor() {
        return GroupAgent.getInstance().getLastSyncTime().or(-1L);
    }
}
