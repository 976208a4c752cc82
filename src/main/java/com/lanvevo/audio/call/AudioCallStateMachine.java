/*
 * Tracks one private audio call at a time through a five-state machine. It sends request, accept,
 * reject and end events through ChatMessageFacade, and it reacts to the signaling callbacks that
 * ChatRoomEventDispatcher delivers to the inner SignalingListener. Outgoing requests and incoming
 * invitations each arm a single delayed Runnable held in timeoutTask; every path that ends a call
 * cancels it and clears peerId and sessionId through resetCallState. Most operations come in
 * pairs, and a field on the incoming message (kind, quality, callType, hops or length equal to 1)
 * routes to the Alt variant, which mostly reports through updateMember, showCountDown or
 * showCalling rather than updateRemoteMember, closeCall or dismissCall. State, peer and timer are
 * shared by the public calls, the listener callbacks and the timer tasks.
 */
package com.lanvevo.audio.call;

import com.google.common.base.Optional;
import com.lanvevo.audio.AudioSessionServer;
import com.lanvevo.call.model.CallResultCode;
import com.lanvevo.call.model.CallSession;
import com.lanvevo.chat.event.listener.adapter.ConversationUpdateAdapter;
import com.alsara.lib.behind.client.provider.TokenHolder;
import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.f.o.a.c.c.b.event.chat.FlaggedEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.PrivateChatEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.PrivateMessageEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.SequenceEvent;
import com.lanvevo.service.CallSessionTracker;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.ChatPermission;
import com.lanvevo.facade.EventFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ToggleState;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.corefeatures.chat.message.item.CardMessage;
import com.alsara.corefeatures.chat.message.item.AudioMessage;
import com.alsara.corefeatures.chat.message.item.CallRequestMessage;
import com.alsara.corefeatures.chat.message.item.ForwardMessage;
import com.alsara.corefeatures.chat.message.item.MessageItem;
import com.alsara.corefeatures.chat.message.item.LocationMessage;
import com.alsara.corefeatures.chat.message.item.VideoMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.StringUtils;

/**
 * Owns its listener and its timer; callHost supplies the current CallSession and receives the
 * result updates.
 */
public class AudioCallStateMachine {
    /**
     * Registered with the dispatcher in the constructor, so callbacks can arrive as soon as the
     * object exists.
     */
    private final SignalingListener messageListener = new SignalingListener();
    private final AudioChatController callHost;
    /**
     * Starts at NONE; the start methods act only from NONE, and the accept and reject methods only
     * from CALL_RESPONSE_WAITING_ACCEPT.
     */
    private CallState state = CallState.NONE;
    /**
     * Peer of the pending request or invitation; 0 until the first call and -1 after
     * resetCallState.
     */
    private long peerId;
    /**
     * Id of the outgoing request; handleSignal compares it case-sensitively with the session id of
     * a signal this user sent, to recognise the echo of its own request. It is null after a reset.
     */
    private String sessionId;
    /**
     * Single timer slot: each new task is stored here after the old one is cancelled, and
     * endCallByRequester/Responder check its class to choose between a failed result and a
     * cancelled one.
     */
    private Runnable timeoutTask;

    /**
     * The listener is attached here, before any call starts, so incoming invitations are handled
     * even if no outgoing call is ever made.
     */
    public AudioCallStateMachine(AudioChatController callHost) {
        this.callHost = callHost;
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        ChatRoomEventDispatcher.getInstance().addListener(messageListener);
    }

    /**
     * 发起方
     *
     * @param userId 要发起单聊的ID
     */
    public void startOutgoingCall(long userId) {
        // A second call while a request is pending is ignored. The request timer is 15 * 1000 =
        // 15000 ms; if no echo of this request reaches handleSignal by then, RequestTimeoutTask
        // reports REQUEST_TIME_OUT and resets.
        if (state == CallState.NONE) {
            cancelTimeoutTask();
            callHost.closeCall(userId);

            // A new session id for each request, stored so that handleSignal can match the echoed
            // request against it.
            sessionId = EventFacade.getService().getNullText().getText();
            peerId = userId;
            long myId = ChatHistoryStore.getInstance().getUserId();
            PrivateMessageEvent event = new PrivateMessageEvent(myId, Optional.<Long>absent(),
                    userId, AudioChatStatus.AUDIO_CHAT_REQUEST, sessionId);
            // Compared with startOutgoingCallAlt, the only differences are this KIND_GROUP flag
            // (the other method uses KIND_PRIVATE) and closeCall in place of showCountDown.
            event.setFlag(PrivateMessageEvent.KIND_GROUP);
            ChatMessageFacade.getInstance().saveVideoEvent(event);
            timeoutTask = new RequestTimeoutTask();
            TaskDispatcher.postDelayed(timeoutTask, 15 * 1000);
            // The state changes last, after the timer is armed; while in CALL_REQUEST_SENDING, the
            // echo branches of handleSignal and handleSignalAlt take over.
            setState(CallState.CALL_REQUEST_SENDING);
        }
    }

    /**
     * 发起方
     *
     * @param userId 要发起单聊的ID
     */
    public void startOutgoingCallAlt(long userId) {
        if (state == CallState.NONE) {
            cancelTimeoutTask();
            callHost.showCountDown(userId);
            sessionId = EventFacade.getService().getNullText().getText();
            peerId = userId;
            long myId = ChatHistoryStore.getInstance().getUserId();
            PrivateMessageEvent event = new PrivateMessageEvent(myId, Optional.<Long>absent(),
                    userId, AudioChatStatus.AUDIO_CHAT_REQUEST, sessionId);
            event.setFlag(PrivateMessageEvent.KIND_PRIVATE);
            ChatMessageFacade.getInstance().saveVideoEvent(event);
            timeoutTask = new RequestTimeoutTask();
            TaskDispatcher.postDelayed(timeoutTask, 15 * 1000);
            setState(CallState.CALL_REQUEST_SENDING);
        }
    }

    /**
     * @param requestId 对方Id
     */
    public void endCallByRequester(long requestId) {
        // There is no state guard, so the end event below is always saved and the machine always
        // returns to NONE, even when no call is in progress.
        CallSession session = callHost.getCallState();
        Optional<Long> callSessionId = Optional.absent();
        // A live private session ends only when its getPeerId equals the peer id. In that case
        // getRoomId is what gets carried into the end event. Otherwise the pending outgoing
        // request to that peer is reported instead.
        if (session.isActive() && session.getChatType() == ChatType.PRIVATE_CHAT && session.getPeerId() == requestId) {
            callSessionId = Optional.of(session.getRoomId());
            callHost.clearSession();
        } else if (peerId == requestId) {
            // When onRequestFail triggered this call, timeoutTask still holds the RequestFailTask
            // because resetCallState has not run yet, so the result is REQUEST_FAILED with 1. An
            // end requested by the user reports REQUEST_CANCEL with -1.
            if (timeoutTask instanceof RequestFailTask) {
                callHost.updateRemoteMember(CallResultCode.REQUEST_FAILED, 1);
            } else {
                callHost.updateRemoteMember(CallResultCode.REQUEST_CANCEL, -1);
            }
        }

        // The last argument, 0, marks the requester side; endCallByResponder passes 1.
        // callSessionId stays absent unless a matching live session was found above.
        PrivateChatEvent event = new PrivateChatEvent(callSessionId, ChatHistoryStore.getInstance().getUserId(),
                requestId, 0);
        ChatMessageFacade.getInstance().saveImageEvent(event);
        setState(CallState.NONE);
        // resetCallState cancels any timer that is left, so a pending request timeout cannot fire
        // after the end.
        resetCallState();
    }

    /**
     * Responder-side mirror of endCallByRequester: it reports through updateMember, treats a
     * RequestAcceptFailTask in timeoutTask as a failure, and saves the end event with 1.
     */
    public void endCallByResponder(long requestId) {
        CallSession session = callHost.getCallState();
        Optional<Long> callSessionId = Optional.absent();
        if (session.isActive() && session.getChatType() == ChatType.PRIVATE_CHAT && session.getPeerId() == requestId) {
            callSessionId = Optional.of(session.getRoomId());
            callHost.clearSession();
        } else if (peerId == requestId) {
            if (timeoutTask instanceof RequestAcceptFailTask) {
                callHost.updateMember(CallResultCode.REQUEST_FAILED, 1);
            } else {
                callHost.updateMember(CallResultCode.REQUEST_CANCEL, -1);
            }

        }

        PrivateChatEvent event = new PrivateChatEvent(callSessionId, ChatHistoryStore.getInstance().getUserId(),
                requestId, 1);
        ChatMessageFacade.getInstance().saveImageEvent(event);
        setState(CallState.NONE);
        resetCallState();
    }

    /**
     * 被动方
     *
     * @param responseId 对方Id
     */
    public void acceptCall(long responseId) {
        // Valid only while an invitation is pending. The invitation's ResponseTimeoutTask is
        // replaced by a 15000 ms ResponseSendingTimeoutTask; if handleAcceptResult does not cancel
        // it in time, the requester-side end path runs for peerId.
        if (state == CallState.CALL_RESPONSE_WAITING_ACCEPT) {
            cancelTimeoutTask();
            // The last argument, 0, is the only difference from acceptCallAlt, which sends 1; the
            // Optional argument is left absent.
            FlaggedEvent event = new FlaggedEvent(ChatHistoryStore.getInstance().getUserId(),
                    responseId, Optional.<Long>absent(), 0);
            ChatMessageFacade.getInstance().saveTextEvent(event);
            timeoutTask = new ResponseSendingTimeoutTask();
            TaskDispatcher.postDelayed(timeoutTask, 15 * 1000);
            setState(CallState.CALL_RESPONSE_SENDING_ACCEPT);
        }
    }

    /**
     * Identical to acceptCall except that the FlaggedEvent carries 1 instead of 0.
     */
    public void acceptCallAlt(long responseId) {
        if (state == CallState.CALL_RESPONSE_WAITING_ACCEPT) {
            cancelTimeoutTask();
            FlaggedEvent event = new FlaggedEvent(ChatHistoryStore.getInstance().getUserId(),
                    responseId, Optional.<Long>absent(), 1);
            ChatMessageFacade.getInstance().saveTextEvent(event);
            timeoutTask = new ResponseSendingTimeoutTask();
            TaskDispatcher.postDelayed(timeoutTask, 15 * 1000);
            setState(CallState.CALL_RESPONSE_SENDING_ACCEPT);
        }
    }

    /**
     * 被动方
     *
     * @param responseId 对方Id
     */
    public void rejectCall(long responseId) {
        // Cancels the invitation timer and sends the rejection, but keeps peerId and leaves the
        // state at CALL_RESPONSE_WAITING_ACCEPT; a later signal handler, an end call or resetState
        // has to return it to NONE.
        if (state == CallState.CALL_RESPONSE_WAITING_ACCEPT) {
            cancelTimeoutTask();
            SequenceEvent event = new SequenceEvent(ChatHistoryStore.getInstance().getUserId(),
                    responseId, 0);
            ChatMessageFacade.getInstance().saveVoiceEvent(event);
        }
    }

    /**
     * Same as rejectCall, with 1 as the SequenceEvent's last argument.
     */
    public void rejectCallAlt(long responseId) {
        if (state == CallState.CALL_RESPONSE_WAITING_ACCEPT) {
            cancelTimeoutTask();
            SequenceEvent event = new SequenceEvent(ChatHistoryStore.getInstance().getUserId(),
                    responseId, 1);
            ChatMessageFacade.getInstance().saveVoiceEvent(event);
        }
    }

    /**
     * Applies only when callHost's current session is a private chat; for any other chat type the
     * call is ignored. The flag goes to setListening unchanged.
     */
    public void setMicrophoneMuted(boolean muted) {
        if (callHost.getCallState().getChatType() == ChatType.PRIVATE_CHAT) {
            callHost.setListening(muted);
        }
    }

    /**
     * Fires 15000 ms after a start call when no echo arrived. No end event is saved here; the
     * result is only reported and the state cleared.
     */
    private void onRequestTimeout() {
        callHost.updateRemoteMember(CallResultCode.REQUEST_TIME_OUT, -1);
        setState(CallState.NONE);
        resetCallState();
    }

    /**
     * Fired by AcceptTimeoutTask after the peer's advertised wait runs out. The timeout is
     * reported first, then endCallByRequester saves the end event for peerId, which is still set
     * because resetCallState comes afterwards.
     */
    private void onAcceptTimeout() {
        callHost.updateRemoteMember(CallResultCode.REQUEST_ACCEPT_TIME_OUT, -1);
        endCallByRequester(peerId);
        setState(CallState.NONE);
        resetCallState();
    }

    /**
     * Responder-side counterpart of onAcceptTimeout, reached through RequestAcceptTimeoutTask and
     * reporting through updateMember.
     */
    private void onRequestAcceptTimeout() {
        callHost.updateMember(CallResultCode.REQUEST_ACCEPT_TIME_OUT, -1);
        endCallByResponder(peerId);
        setState(CallState.NONE);
        resetCallState();
    }

    /**
     * Fires when the user neither accepted nor rejected an invitation within the window set in
     * handleIncomingRequest.
     */
    private void onResponseTimeout() {
        callHost.updateRemoteMember(CallResultCode.RESPONSE_TIME_OUT, -1);
        endCallByRequester(peerId);
        setState(CallState.NONE);
        resetCallState();
    }

    /**
     * Fires 15000 ms after acceptCall or acceptCallAlt when no accept result cancelled the timer.
     */
    private void onResponseSendingTimeout() {
        callHost.updateRemoteMember(CallResultCode.RESPONSE_SENDING_TIME_OUT, -1);
        endCallByRequester(peerId);
        setState(CallState.NONE);
        resetCallState();
    }

    /**
     * Runs 500 ms after an echoed request came back with a non-zero kind; endCallByRequester finds
     * the RequestFailTask still in timeoutTask and reports REQUEST_FAILED.
     */
    private void onRequestFail() {
        endCallByRequester(peerId);
        setState(CallState.NONE);
        resetCallState();
    }

    /**
     * Responder-side version: endCallByResponder finds the RequestAcceptFailTask and reports
     * REQUEST_FAILED through updateMember.
     */
    private void onRequestAcceptFail() {
        endCallByResponder(peerId);
        setState(CallState.NONE);
        resetCallState();
    }

    /**
     * Nulling the field matters, because endCallByRequester/Responder test its class, and a stale
     * task would change the reported result.
     */
    private void cancelTimeoutTask() {
        if (timeoutTask != null) {
            TaskDispatcher.cancel(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Leaves state untouched, so callers pair it with setState(CallState.NONE); resetState does
     * the reverse and leaves these fields alone.
     */
    private void resetCallState() {
        sessionId = null;
        peerId = -1;
        if (timeoutTask != null) {
            TaskDispatcher.cancel(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * kind 1 goes to handleSignalAlt. Otherwise, a signal addressed to this user from someone else
     * is an invitation. A signal this user sent, seen while in CALL_REQUEST_SENDING and carrying
     * this sessionId, is the echo of its own request. Any other signal is ignored.
     */
    private void handleSignal(MessageItem message) {
        if (message.getKind() == 1) {
            handleSignalAlt(message);
        } else {
            long myId = ChatHistoryStore.getInstance().getUserId();
            if (message.getReceiverId() == myId && message.getSenderId() != myId) {
                // 当作通话邀请看待
                handleIncomingRequest(message);
            } else if (message.getSenderId() == myId && state == CallState.CALL_REQUEST_SENDING
                    && StringUtils.equalsCaseSensitiveNullSafe(sessionId, message.getSessionId())) {

                // 取消发送请求定时器
                cancelTimeoutTask();
                // kind 0 means the request went out, so the code waits for the peer's advertised
                // timeout (30 s gives 30000 ms) before AcceptTimeoutTask ends the call. Any other
                // kind swaps in a RequestFailTask, drops to NONE at once and ends the call 500 ms
                // later.
                timeoutTask = new AcceptTimeoutTask();
                if (message.getKind() == 0) {
                    TaskDispatcher.postDelayed(timeoutTask, message.getTimeoutSeconds() * 1000L);
                    callHost.updateRemoteMember(CallResultCode.REQUEST_WAITE_ACCEPT, -1);
                    setState(CallState.CALL_REQUEST_WAITING_ACCEPT);
                } else {
                    timeoutTask = new RequestFailTask();
                    setState(CallState.NONE);
                    TaskDispatcher.postDelayed(timeoutTask, 500);
                }
            }
        }
    }

    /**
     * Same decision as handleSignal, but the timer is a RequestAcceptTimeoutTask or a
     * RequestAcceptFailTask and results go through updateMember.
     */
    private void handleSignalAlt(MessageItem message) {
        long myId = ChatHistoryStore.getInstance().getUserId();
        if (message.getReceiverId() == myId && message.getSenderId() != myId) {
            // 当作通话邀请看待
            handleIncomingRequestAlt(message);
        } else if (message.getSenderId() == myId && state == CallState.CALL_REQUEST_SENDING
                && StringUtils.equalsCaseSensitiveNullSafe(sessionId, message.getSessionId())) {

            // 取消发送请求定时器
            cancelTimeoutTask();
            timeoutTask = new RequestAcceptTimeoutTask();
            if (message.getKind() == 0) {
                TaskDispatcher.postDelayed(timeoutTask, message.getTimeoutSeconds() * 1000L);
                callHost.updateMember(CallResultCode.REQUEST_WAITE_ACCEPT, -1);
                setState(CallState.CALL_REQUEST_WAITING_ACCEPT);
            } else {
                timeoutTask = new RequestAcceptFailTask();
                setState(CallState.NONE);
                TaskDispatcher.postDelayed(timeoutTask, 500);
            }
        }
    }

    /**
     * Acks are ignored unless the machine is idle. The session id is tracked before the direction
     * check, so it is recorded even for acks this user sent; callType 1 selects the Alt invitation
     * path.
     */
    private void handleAckSignal(CardMessage message) {
        if (state == CallState.NONE) {
            CallSessionTracker.getService().track(message.getSessionId());
            if (message.getReceiverId() == ChatHistoryStore.getInstance().getUserId() && message.getSenderId()
                    != ChatHistoryStore.getInstance().getUserId()) {
                if (message.getCallType() == 1) {
                    handleIncomingRequestAlt(message);
                } else {
                    handleIncomingRequest(message);
                }
            }
        }
    }

    /**
     * quality 1 goes to the Alt handler. kind 0 is a successful accept: if its device token equals
     * this device's token, the accept came from here, so only the sending timer is cancelled and
     * the state is left as it was. A different token means another device of this user accepted,
     * so this one reports and resets. Any non-zero kind is a failed accept and is passed on as the
     * second argument.
     */
    private void handleAcceptResult(VideoMessage message) {
        if (message.getQuality() == 1) {
            handleAcceptResultAlt(message);
        } else {
            if (message.getKind() == 0) {
                if (StringUtils.equalsCaseSensitiveNullSafe(message.getDeviceToken(), TokenHolder.getInstance().getToken())) {
                    //可以接受语音通话
                    cancelTimeoutTask();

                } else {
                    //不可以接受
                    callHost.updateRemoteMember(CallResultCode.RESPONSE_ACCEPT_BY_OTHER_DEVICE, message.getKind());
                    setState(CallState.NONE);
                    resetCallState();
                }

            } else {
                callHost.updateRemoteMember(CallResultCode.RESPONSE_ACCEPT_FAILED, message.getKind());
                setState(CallState.NONE);
                resetCallState();
            }
        }
    }

    /**
     * Same outcomes as handleAcceptResult; the other-device case reports through updateMember and
     * the failure case through updateRemoteMember.
     */
    private void handleAcceptResultAlt(VideoMessage message) {
        if (message.getKind() == 0) {
            if (StringUtils.equalsCaseSensitiveNullSafe(message.getDeviceToken(), TokenHolder.getInstance().getToken())) {
                //可以接受语音通话
                cancelTimeoutTask();

            } else {
                //不可以接受
                callHost.updateMember(CallResultCode.RESPONSE_ACCEPT_BY_OTHER_DEVICE, message.getKind());
                setState(CallState.NONE);
                resetCallState();
            }

        } else {
            callHost.updateRemoteMember(CallResultCode.RESPONSE_ACCEPT_FAILED, message.getKind());
            setState(CallState.NONE);
            resetCallState();
        }
    }

    /**
     * callType 1 goes to the Alt handler. If this user sent the request, a rejection counts only
     * when it comes from the current peerId. Otherwise, while this user is answering an
     * invitation, the rejection came from another device of this user. In every other state the
     * signal is ignored.
     */
    private void handleRejectSignal(LocationMessage message) {
        if (message.getCallType() == 1) {
            handleRejectSignalAlt(message);
        } else {
            if (message.getRequesterId() == ChatHistoryStore.getInstance().getUserId()) {
                // 对方响应了
                if (message.getResponderId() == peerId) {
                    callHost.updateRemoteMember(CallResultCode.REQUEST_REJECT_BY_OTHER, -1);
                    setState(CallState.NONE);
                    resetCallState();
                }
            } else if (state == CallState.CALL_RESPONSE_SENDING_ACCEPT || state == CallState.CALL_RESPONSE_WAITING_ACCEPT) {
                //其他终端响应了
                callHost.updateRemoteMember(CallResultCode.RESPONSE_REJECT_BY_OTHER_DEVICE, -1);
                setState(CallState.NONE);
                resetCallState();
            }
        }
    }

    /**
     * Same rules as handleRejectSignal, reporting through updateMember.
     */
    private void handleRejectSignalAlt(LocationMessage message) {
        if (message.getRequesterId() == ChatHistoryStore.getInstance().getUserId()) {
            // 对方响应了
            if (message.getResponderId() == peerId) {
                callHost.updateMember(CallResultCode.REQUEST_REJECT_BY_OTHER, -1);
                setState(CallState.NONE);
                resetCallState();
            }
        } else if (state == CallState.CALL_RESPONSE_SENDING_ACCEPT || state == CallState.CALL_RESPONSE_WAITING_ACCEPT) {
            //其他终端响应了
            callHost.updateMember(CallResultCode.RESPONSE_REJECT_BY_OTHER_DEVICE, -1);
            setState(CallState.NONE);
            resetCallState();
        }
    }

    /**
     * hops 1 goes to the Alt handler. A live private session with the peer named by getId is
     * cleared first; the notification and the reset happen whether or not that peer matched.
     */
    private void handleEndSignal(ForwardMessage forwardMessage) {
        if (forwardMessage.getHops() == 1) {
            handleEndSignalAlt(forwardMessage);
        } else {
            CallSession session = callHost.getCallState();
            if (session.isActive() && session.getChatType() == ChatType.PRIVATE_CHAT
                    && session.getPeerId() == forwardMessage.getId()) {
                callHost.clearSession();
            }

            AudioSessionServer server = new AudioSessionServer(forwardMessage.getTitle(), forwardMessage.getOriginId(), false);
            callHost.notifyIncoming(server, ChatType.PRIVATE_CHAT, forwardMessage.getId());
            setState(CallState.NONE);
            resetCallState();
        }
    }

    /**
     * Same as handleEndSignal, but notifies through notifyJoined instead of notifyIncoming.
     */
    private void handleEndSignalAlt(ForwardMessage forwardMessage) {
        CallSession session = callHost.getCallState();
        if (session.isActive() && session.getChatType() == ChatType.PRIVATE_CHAT
                && session.getPeerId() == forwardMessage.getId()) {
            callHost.clearSession();
        }

        AudioSessionServer server = new AudioSessionServer(forwardMessage.getTitle(), forwardMessage.getOriginId(), false);
        callHost.notifyJoined(server, ChatType.PRIVATE_CHAT, forwardMessage.getId());
        setState(CallState.NONE);
        resetCallState();
    }

    /**
     * length 1 goes to the Alt handler. A live private session is cleared; otherwise a pending
     * request or invitation reports REQUEST_CANCEL. Every path ends in NONE with the timer
     * cancelled.
     */
    private void handleCancelSignal(AudioMessage audioMessage) {
        if (audioMessage.getLength() == 1) {
            handleCancelSignalAlt(audioMessage);
        } else {
            CallSession callSession = callHost.getCallState();
            if (callSession.isActive() && callSession.getChatType() == ChatType.PRIVATE_CHAT) {
                callHost.clearSession();
            } else if (state == CallState.CALL_REQUEST_SENDING || state == CallState.CALL_REQUEST_WAITING_ACCEPT) {
                //本端请求结束
                callHost.updateRemoteMember(CallResultCode.REQUEST_CANCEL, -1);
            } else if (state == CallState.CALL_RESPONSE_WAITING_ACCEPT || state == CallState.CALL_RESPONSE_SENDING_ACCEPT) {
                callHost.updateRemoteMember(CallResultCode.REQUEST_CANCEL, -1);
            }
            setState(CallState.NONE);
            resetCallState();
        }
    }

    /**
     * Same as handleCancelSignal, reporting through updateMember.
     */
    private void handleCancelSignalAlt(AudioMessage audioMessage) {
        CallSession callSession = callHost.getCallState();
        if (callSession.isActive() && callSession.getChatType() == ChatType.PRIVATE_CHAT) {
            callHost.clearSession();
        } else if (state == CallState.CALL_REQUEST_SENDING || state == CallState.CALL_REQUEST_WAITING_ACCEPT) {
            //本端请求结束
            callHost.updateMember(CallResultCode.REQUEST_CANCEL, -1);
        } else if (state == CallState.CALL_RESPONSE_WAITING_ACCEPT || state == CallState.CALL_RESPONSE_SENDING_ACCEPT) {
            callHost.updateMember(CallResultCode.REQUEST_CANCEL, -1);
        }
        setState(CallState.NONE);
        resetCallState();
    }

    /**
     * Ignored unless idle, so an invitation that arrives during another call is dropped without a
     * reply. The notification check runs only when canAccessChat returns true; in that case a
     * DISABLE or DISABLE_NOTIFICATION status drops the invitation.
     */
    private void handleIncomingRequest(CallRequestMessage message) {
        if (state != CallState.NONE) {
            return;
        }

        if (ChatPermission.getInstance().canAccessChat(message.getSenderId(), ChatType.PRIVATE_CHAT)) {
            ToggleState status = ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).getStatus();
            if (status == ToggleState.DISABLE || status == ToggleState.DISABLE_NOTIFICATION) {
                return;
            }
        }

        peerId = message.getSenderId();
        cancelTimeoutTask();
        callHost.dismissCall(message.getSenderId());
        setState(CallState.CALL_RESPONSE_WAITING_ACCEPT);
        timeoutTask = new ResponseTimeoutTask();
        // The window is the sender's timeout plus 2000 ms, so 30 s gives 32000 ms; a zero or
        // negative timeout falls back to 60000 ms.
        if (message.getTimeoutSeconds() > 0L) {
            TaskDispatcher.postDelayed(timeoutTask, message.getTimeoutSeconds() * 1000L + 2000L);
        } else {
            TaskDispatcher.postDelayed(timeoutTask, 60 * 1000);
        }
    }

    /**
     * Same as handleIncomingRequest, except that callHost.showCalling takes the place of
     * dismissCall.
     */
    private void handleIncomingRequestAlt(CallRequestMessage message) {
        if (state != CallState.NONE) {
            return;
        }

        if (ChatPermission.getInstance().canAccessChat(message.getSenderId(), ChatType.PRIVATE_CHAT)) {
            ToggleState status = ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).getStatus();
            if (status == ToggleState.DISABLE || status == ToggleState.DISABLE_NOTIFICATION) {
                return;
            }
        }

        peerId = message.getSenderId();
        cancelTimeoutTask();
        callHost.showCalling(message.getSenderId());
        setState(CallState.CALL_RESPONSE_WAITING_ACCEPT);
        timeoutTask = new ResponseTimeoutTask();
        if (message.getTimeoutSeconds() > 0L) {
            TaskDispatcher.postDelayed(timeoutTask, message.getTimeoutSeconds() * 1000L + 2000L);
        } else {
            TaskDispatcher.postDelayed(timeoutTask, 60 * 1000);
        }
    }

    private void setState(CallState newState) {
        this.state = newState;
    }

    /**
     * Resets the state only; peerId, sessionId and any armed timer are kept, so a pending task can
     * still fire afterwards.
     */
    public void resetState() {
        state = CallState.NONE;
    }

    /**
     * NONE is idle. The REQUEST states belong to the caller: sending until the echo arrives, then
     * waiting for the peer. The RESPONSE states belong to the callee: waiting for the user's
     * decision, then sending the accept.
     */
    private enum CallState {
        NONE,
        CALL_REQUEST_SENDING,
        CALL_REQUEST_WAITING_ACCEPT,
        CALL_RESPONSE_WAITING_ACCEPT,
        CALL_RESPONSE_SENDING_ACCEPT

    }

    /**
     * Passes each dispatcher callback straight to the matching handler, so the handlers run on
     * whatever thread the dispatcher calls from.
     */
    private class SignalingListener extends ConversationUpdateAdapter {

        @Override
        public void onSignal(MessageItem message) {
            handleSignal(message);

        }

        @Override
        public void onAcceptResult(VideoMessage message) {
            handleAcceptResult(message);
        }

        @Override
        public void onRejectSignal(LocationMessage message) {
            handleRejectSignal(message);

        }

        @Override
        public void onAckSignal(CardMessage message) {
            handleAckSignal(message);
        }

        @Override
        public void onEndSignal(ForwardMessage message) {
            handleEndSignal(message);

        }

        @Override
        public void onCancelSignal(AudioMessage message) {
            handleCancelSignal(message);

        }
    }

    /**
     * Each task only calls one private handler; RequestFailTask and RequestAcceptFailTask are also
     * checked by class in endCallByRequester and endCallByResponder.
     */
    private class RequestTimeoutTask implements Runnable {
        @Override
        public void run() {
            onRequestTimeout();

        }

    }

    private class AcceptTimeoutTask implements Runnable {

        @Override
        public void run() {
            onAcceptTimeout();

        }
    }

    private class RequestAcceptTimeoutTask implements Runnable {
        @Override
        public void run() {
            onRequestAcceptTimeout();

        }
    }

    private class ResponseTimeoutTask implements Runnable {
        @Override
        public void run() {
            onResponseTimeout();
        }
    }

    private class ResponseSendingTimeoutTask implements Runnable {
        @Override
        public void run() {
            onResponseSendingTimeout();
        }
    }

    private class RequestAcceptFailTask implements Runnable {
        @Override
        public void run() {
            onRequestAcceptFail();
        }
    }

    private class RequestFailTask implements Runnable {
        @Override
        public void run() {
            onRequestFail();
        }
    }

}
