/*
 * Group-chat singleton of the chat message manager, backed by ChatSettingsService for every
 * inherited store call and reporting GROUP_CHAT as its model.
 */
package com.lanvevo.f.a.chat2;

import com.lanvevo.chat.convert.event.factory.item.GroupItemMapper;
import com.lanvevo.chat.store.ChatSettingsService;
import com.lanvevo.f.o.a.c.c.b.event.RangeEvent;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.room.RoomFeatureWrapper;
import com.alsara.corefeatures.sync.dispatch.SyncDispatcherBase;
import com.alsara.corefeatures.namelistener.LocalNameListener;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.RemovalReason;

import java.util.List;

public final class GroupChatManager extends ChatMessageManager implements LocalNameListener {

    @Override
    protected SyncDispatcherBase getNameStore() {
        // Returning getStore here sends all inherited reads, saves and clears to the group store.
        return getStore();
    }

    private GroupChatManager() {
    }

    /**
     * The holder class is initialised on first call, so the instance is created lazily and once,
     * with thread safety coming from JVM class initialisation.
     */
    public static GroupChatManager getInstance() {
        return GroupChatManager.InstanceHolder.INSTANCE;
    }

    @Override
    protected ChatType getModel() {
        return ChatType.GROUP_CHAT;
    }

    protected ChatSettingsService getStore() {
        return ChatSettingsService.getInstance();
    }

    @Override
    public void onDeliveredEvent(RoomFeatureWrapper tripleEvent) {
        GroupNoticeEvent event = tripleEvent.getCommand();
        // Reuses clearPlayed: the state is cleared when the notice time is at or after the stored
        // maxState.
        clearPlayed(event.getOperatorId(), event.getTime());

    }

    @Override
    public void onNameChanged(String xid) {
        // The removal reason is fixed to REMOVE_BY_MYSELF here, unlike
        // SecuredChatManager.updateSecuredStatus, which takes it from the caller.
        getStore().deleteRemoveMessagePacket(getCurrentId(), xid, RemovalReason.REMOVE_BY_MYSELF);
    }

    public List<VersionedValue<RangeEvent>> listRangeEvents() {
        return GroupItemMapper.toItems(getCurrentId(), ChatType.GROUP_CHAT, getStore().listLinks(getCurrentId()));
    }

    private static class InstanceHolder {
        private static final GroupChatManager INSTANCE = new GroupChatManager();
    }
}
