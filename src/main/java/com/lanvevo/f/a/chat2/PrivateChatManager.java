/*
 * Private-chat singleton of the chat message manager, backed by ChatConfigService for every
 * inherited store call, reporting PRIVATE_CHAT and reacting to remote name changes.
 */
package com.lanvevo.f.a.chat2;

import com.lanvevo.chat.convert.event.factory.item.GroupItemMapper;
import com.lanvevo.chat.store.ChatConfigService;
import com.lanvevo.f.o.a.c.c.b.event.RangeEvent;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.room.RoomFeatureWrapper;
import com.alsara.corefeatures.sync.dispatch.SyncDispatcherBase;
import com.alsara.corefeatures.namelistener.RemoteNameListener;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.RemovalReason;

import java.util.List;

public final class PrivateChatManager extends ChatMessageManager implements RemoteNameListener {
    @Override
    protected SyncDispatcherBase getNameStore() {
        // All inherited store calls go to the private store.
        return getStore();
    }

    private PrivateChatManager() {
    }

    public static PrivateChatManager getInstance() {
        // Lazy, once-only creation through the holder class, as in GroupChatManager.
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected ChatType getModel() {
        return ChatType.PRIVATE_CHAT;
    }

    protected ChatConfigService getStore() {
        return ChatConfigService.getInstance();
    }

    @Override
    public void onDeliveredEvent(RoomFeatureWrapper tripleEvent) {
        long currentId = getCurrentId();
        SyncDispatcherBase db = getStore();
        GroupNoticeEvent event = tripleEvent.getCommand();
        long id = event.getOperatorId();

        // Same rule as the inherited clearPlayed, written out against getStore: with a maxState of
        // 50, a notice time of 50 clears the state and 49 does nothing.
        if (event.getTime() >= db.maxState(currentId, id))
            db.clearState(currentId, id);
    }

    @Override
    public void onNameChanged(String xid) {
        // Fixed REMOVE_BY_MYSELF reason, keyed by the changed name's xid.
        getStore().deleteRemoveMessagePacket(getCurrentId(), xid, RemovalReason.REMOVE_BY_MYSELF);
    }

    public List<VersionedValue<RangeEvent>> listRangeEvents() {
        // Tags the store's links with PRIVATE_CHAT.
        return GroupItemMapper.toItems(getCurrentId(), ChatType.PRIVATE_CHAT, getStore().listLinks(getCurrentId()));
    }

    private static class InstanceHolder {
        private static final PrivateChatManager INSTANCE = new PrivateChatManager();
    }
}
