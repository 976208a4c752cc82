/*
 * Room entry and exit for three chat types, each type with its own enter and leave request class.
 * Enter methods differ only in the force flag: they first write the target into the static
 * SessionState, then write the enter request. Leave methods write the leave request, call
 * SessionState.goOnline, then clear the room through that type's manager. All requests go straight
 * to the AbstractTransport singleton, and SessionState is the only state the methods share.
 */
package com.lanvevo.chat.manager;

import com.lanvevo.chat.message.manager.ChatRecordManager;
import com.lanvevo.chat.message.manager.MessageEventManager;
import com.lanvevo.chat.message.manager.MessageManager;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.record.earn.EarnBalanceRequest;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.record.earn.EarnRecordRequest;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.record.earn.EarnSummaryRequest;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.record.query.QueryDetailRequest;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.record.query.QueryRecordRequest;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.record.query.QueryStatRequest;
import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberIdEvent;
import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberStatusEvent;
import com.lanvevo.app.SessionState;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.OnlineStatus;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;
import com.alsara.lib.behind.client.socket.AbstractTransport;

/**
 * Sends room enter ("ER") and leave ("QR") requests per chat type and moves the session state to
 * the target room.
 */
public final class ChatMessageDeleter extends ClockBase {
    /**
     * Non-forced entry is skipped when isInRoom reports true for this group.
     */
    void enterGroup(long roomId) {
        enterGroup(roomId, false);
    }

    /**
     * Private counterpart of enterGroup; a non-forced entry is skipped when the session already
     * names this private chat.
     */
    void enterPrivate(long roomId) {
        enterPrivate(roomId, false);
    }

    void enterSecured(long roomId) {
        enterSecured(roomId, false);
    }

    /**
     * The re-enter methods pass force, so they reset the session state and resend the enter
     * request even when isInRoom would be true.
     */
    void reenterGroup(long roomId) {
        enterGroup(roomId, true);
    }

    void reenterPrivate(long roomId) {
        enterPrivate(roomId, true);
    }

    void reenterSecured(long roomId) {
        enterSecured(roomId, true);
    }

    /**
     * The leave request is written before the session goes online and the local mark is cleared.
     */
    void leaveGroup(long roomId) {
        sendGroupLeave(roomId);
        SessionState.goOnline();
        MessageManager.getInstance().clearMark(roomId);
    }

    /**
     * Same order as leaveGroup, but the private chat mark is cleared in MessageEventManager.
     */
    void leavePrivate(long roomId) {
        sendPrivateLeave(roomId);
        SessionState.goOnline();
        MessageEventManager.getInstance().clearMark(roomId);
    }

    /**
     * The secured variant clears through ChatRecordManager.clearIfPresent instead of clearMark.
     */
    void leaveSecured(long roomId) {
        sendSecuredLeave(roomId);
        SessionState.goOnline();
        ChatRecordManager.getInstance().clearIfPresent(roomId);
    }

    /**
     * With force set, the room is always entered and the enter request sent, whatever the session state.
     */
    private void enterGroup(long roomId, boolean force) {
        // Session state is set before the request is written, so a repeated non-forced call for
        // the same target is skipped. Example: two back-to-back enterGroup(7) calls send one
        // request, and enterPrivate(7) afterwards still sends one because the chat type differs.
        if (force || !isGroupActive(roomId)) {
            enterGroupRoom(roomId);
            sendGroupEnter(roomId);
        }
    }

    private void enterPrivate(long roomId, boolean force) {
        if (force || !isPrivateActive(roomId)) {
            enterPrivateRoom(roomId);
            sendPrivateEnter(roomId);
        }
    }

    private void enterSecured(long roomId, boolean force) {
        if (force || !isSecuredActive(roomId)) {
            enterSecuredRoom(roomId);
            sendSecuredEnter(roomId);
        }
    }

    private boolean isInRoom(ChatType chatType, long roomId) {
        // True only when the status is IN_ROOM and the last chat type and id match this
        // target.
        return OnlineStatus.IN_ROOM == SessionState.getStatus() && SessionState.getNetworkState() == chatType && SessionState.getLastActive() == roomId;
    }

    private boolean isGroupActive(long roomId) {
        return isInRoom(ChatType.GROUP_CHAT, roomId);
    }

    private boolean isPrivateActive(long roomId) {
        return isInRoom(ChatType.PRIVATE_CHAT, roomId);
    }

    private boolean isSecuredActive(long roomId) {
        return isInRoom(ChatType.SECURED_PRIVATE_CHAT, roomId);
    }

    /**
     * Enter events carry the user id, chat type and room id.
     */
    private void sendGroupEnter(long roomId) {
        MemberStatusEvent memberStatusEvent = new MemberStatusEvent(getCurrentId(), ChatType.GROUP_CHAT, roomId);
        postEvent(new EarnRecordRequest(memberStatusEvent));
    }

    private void sendPrivateEnter(long roomId) {
        MemberStatusEvent memberStatusEvent = new MemberStatusEvent(getCurrentId(), ChatType.PRIVATE_CHAT, roomId);
        postEvent(new EarnBalanceRequest(memberStatusEvent));
    }

    private void sendSecuredEnter(long roomId) {
        MemberStatusEvent memberStatusEvent = new MemberStatusEvent(getCurrentId(), ChatType.SECURED_PRIVATE_CHAT, roomId);
        postEvent(new EarnSummaryRequest(memberStatusEvent));
    }

    /**
     * Leave events carry only the user id and room id, so the request class alone tells the chat
     * types apart.
     */
    private void sendGroupLeave(long roomId) {
        MemberIdEvent memberIdEvent = new MemberIdEvent(getCurrentId(), roomId);
        postEvent(new QueryRecordRequest(memberIdEvent));
    }

    private void sendPrivateLeave(long roomId) {
        MemberIdEvent memberIdEvent = new MemberIdEvent(getCurrentId(), roomId);
        postEvent(new QueryDetailRequest(memberIdEvent));
    }

    private void sendSecuredLeave(long roomId) {
        MemberIdEvent memberIdEvent = new MemberIdEvent(getCurrentId(), roomId);
        postEvent(new QueryStatRequest(memberIdEvent));
    }

    private void postEvent(ProtocolRequest protocolRequest) {
        AbstractTransport.getInstance().write(protocolRequest);
    }

    /**
     * Sets exactly the three fields that isInRoom compares.
     */
    private void setActiveRoom(ChatType chatType, long roomId) {
        SessionState.setStatus(OnlineStatus.IN_ROOM);
        SessionState.setLastActive(roomId);
        SessionState.setNetworkState(chatType);
    }

    private void enterGroupRoom(long roomId) {
        setActiveRoom(ChatType.GROUP_CHAT, roomId);
    }

    private void enterPrivateRoom(long roomId) {
        setActiveRoom(ChatType.PRIVATE_CHAT, roomId);
    }

    private void enterSecuredRoom(long roomId) {
        setActiveRoom(ChatType.SECURED_PRIVATE_CHAT, roomId);
    }
}
