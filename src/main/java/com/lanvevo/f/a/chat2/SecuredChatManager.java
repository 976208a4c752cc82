/*
 * Secured private-chat singleton, backed by DataStoreFacade and reporting SECURED_PRIVATE_CHAT; it
 * implements no name listener and instead exposes updateSecuredStatus, so callers delete
 * remove-message packets with a reason of their choice.
 */
package com.lanvevo.f.a.chat2;

import com.lanvevo.chat.store.DataStoreFacade;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.room.RoomFeatureWrapper;
import com.alsara.corefeatures.sync.dispatch.SyncDispatcherBase;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.RemovalReason;

public final class SecuredChatManager extends ChatMessageManager {
    @Override
    protected SyncDispatcherBase getNameStore() {
        return getStore();
    }

    private SecuredChatManager() {
    }

    public static SecuredChatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected ChatType getModel() {
        return ChatType.SECURED_PRIVATE_CHAT;
    }

    protected DataStoreFacade getStore() {
        return DataStoreFacade.getInstance();
    }

    @Override
    public void onDeliveredEvent(RoomFeatureWrapper tripleEvent) {
        long currentId = getCurrentId();
        SyncDispatcherBase db = getStore();
        GroupNoticeEvent event = tripleEvent.getCommand();
        long id = event.getOperatorId();

        // Same check as PrivateChatManager: an equal or later notice time clears the state.
        if (event.getTime() >= db.maxState(currentId, id))
            db.clearState(currentId, id);
    }

    /**
     * The caller supplies the removal reason; the group and private managers fix it to
     * REMOVE_BY_MYSELF.
     */
    public void updateSecuredStatus(String xid, RemovalReason state) {
        getStore().deleteRemoveMessagePacket(getCurrentId(), xid, state);
    }

    private static class InstanceHolder {
        private static final SecuredChatManager INSTANCE = new SecuredChatManager();
    }
}
