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
    void enterGroup(long j) {
        enterGroup(j, false);
    }

    void enterPrivate(long j) {
        enterPrivate(j, false);
    }

    void enterSecured(long j) {
        enterSecured(j, false);
    }

    void reenterGroup(long j) {
        enterGroup(j, true);
    }

    void reenterPrivate(long j) {
        enterPrivate(j, true);
    }

    void reenterSecured(long j) {
        enterSecured(j, true);
    }

    /**
     * The leave request is written before the session goes online and the local mark is cleared.
     */
    void leaveGroup(long j) {
        sendGroupLeave(j);
        SessionState.goOnline();
        MessageManager.getInstance().clearMark(j);
    }

    void leavePrivate(long j) {
        sendPrivateLeave(j);
        SessionState.goOnline();
        MessageEventManager.getInstance().clearMark(j);
    }

    void leaveSecured(long j) {
        sendSecuredLeave(j);
        SessionState.goOnline();
        ChatRecordManager.getInstance().clearIfPresent(j);
    }

    /**
     * With force set, the room is always entered and the delete sent, whatever the session state.
     */
    private void enterGroup(long j, boolean z) {
        if (z || !isGroupActive(j)) {
            // The room is set before the request is sent, so session state already names this chat
            // when the request goes out.
            enterGroupRoom(j);
            sendGroupEnter(j);
        }
    }

    private void enterPrivate(long j, boolean z) {
        if (z || !isPrivateActive(j)) {
            enterPrivateRoom(j);
            sendPrivateEnter(j);
        }
    }

    private void enterSecured(long j, boolean z) {
        if (z || !isSecuredActive(j)) {
            enterSecuredRoom(j);
            sendSecuredEnter(j);
        }
    }

    private boolean isInRoom(ChatType chatType, long j) {
        // True only when the status is IN_ROOM and the last chat type and id match this
        // target.
        return OnlineStatus.IN_ROOM == SessionState.getStatus() && SessionState.getNetworkState() == chatType && SessionState.getLastActive() == j;
    }

    private boolean isGroupActive(long j) {
        return isInRoom(ChatType.GROUP_CHAT, j);
    }

    private boolean isPrivateActive(long j) {
        return isInRoom(ChatType.PRIVATE_CHAT, j);
    }

    private boolean isSecuredActive(long j) {
        return isInRoom(ChatType.SECURED_PRIVATE_CHAT, j);
    }

    private void sendGroupEnter(long j) {
        MemberStatusEvent memberStatusEvent = new MemberStatusEvent(getCurrentId(), ChatType.GROUP_CHAT, j);
        postEvent(new EarnRecordRequest(memberStatusEvent));
    }

    private void sendPrivateEnter(long j) {
        MemberStatusEvent memberStatusEvent = new MemberStatusEvent(getCurrentId(), ChatType.PRIVATE_CHAT, j);
        postEvent(new EarnBalanceRequest(memberStatusEvent));
    }

    private void sendSecuredEnter(long j) {
        MemberStatusEvent memberStatusEvent = new MemberStatusEvent(getCurrentId(), ChatType.SECURED_PRIVATE_CHAT, j);
        postEvent(new EarnSummaryRequest(memberStatusEvent));
    }

    private void sendGroupLeave(long j) {
        MemberIdEvent memberIdEvent = new MemberIdEvent(getCurrentId(), j);
        postEvent(new QueryRecordRequest(memberIdEvent));
    }

    private void sendPrivateLeave(long j) {
        MemberIdEvent memberIdEvent = new MemberIdEvent(getCurrentId(), j);
        postEvent(new QueryDetailRequest(memberIdEvent));
    }

    private void sendSecuredLeave(long j) {
        MemberIdEvent memberIdEvent = new MemberIdEvent(getCurrentId(), j);
        postEvent(new QueryStatRequest(memberIdEvent));
    }

    private void postEvent(ProtocolRequest protocolRequest) {
        AbstractTransport.getInstance().write(protocolRequest);
    }

    /**
     * Status, id and type are always set together; isInRoom compares all three.
     */
    private void setActiveRoom(ChatType chatType, long j) {
        SessionState.setStatus(OnlineStatus.IN_ROOM);
        SessionState.setLastActive(j);
        SessionState.setNetworkState(chatType);
    }

    private void enterGroupRoom(long j) {
        setActiveRoom(ChatType.GROUP_CHAT, j);
    }

    private void enterPrivateRoom(long j) {
        setActiveRoom(ChatType.PRIVATE_CHAT, j);
    }

    private void enterSecuredRoom(long j) {
        setActiveRoom(ChatType.SECURED_PRIVATE_CHAT, j);
    }
}
