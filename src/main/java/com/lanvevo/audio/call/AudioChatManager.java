/*
 * Runs group audio call signalling for one controller. startCall and answerCall send a
 * GroupMessageEvent tagged with a new request id, move the request state out of NONE and post a
 * 15-second timeout. A matching result message or the timeout ends the request and returns the
 * state to NONE. Listeners registered in the constructor route call results, invites, peer events,
 * member lists and group snapshots into handlers that update the controller's CallSession.
 * onUserPending, clearPendingUser and refreshCallState keep the display for one pending chat id,
 * together with the answeredElsewhere flag, in step with those events.
 */
package com.lanvevo.audio.call;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.audio.AudioSessionServer;
import com.lanvevo.call.model.CallSession;
import com.lanvevo.call.model.RequestErrorCode;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.chat.event.listener.adapter.ConversationEventAdapter;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.EventFacade;
import com.lanvevo.f.o.a.c.c.b.event.chat.GroupChatEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.GroupMessageEvent;
import com.lanvevo.f.o.a.c.c.a.groups.GroupSnapshot;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.lanvevo.presenter.AppContext;
import com.alsara.corefeatures.events2.EventHub;
import com.alsara.corefeatures.messages.adapters.SessionAdapter;
import com.alsara.corefeatures.chat.message.item.FileMessage;
import com.alsara.corefeatures.chat.message.item.LinkMessage;
import com.alsara.corefeatures.chat.message.item.MemberList;
import com.alsara.corefeatures.chat.message.item.TextMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndSource;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatRole;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.server.data.common.model.TimedFlag;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioChatManager {

    /**
     * Registered on EventHub; hands each MemberList to onMembersUpdated.
     */
    class MembersListener extends SessionAdapter {
        @Override
        public void visit(MemberList sessionObject) {
            onMembersUpdated(sessionObject);
        }
    }

    /**
     * Registered on MessageEventDispatcher; forwards results, invites and peer events to the
     * matching private handlers.
     */
    private class CallSignalListener extends ConversationEventAdapter {
        @Override
        public void onCallResult(FileMessage message) {
            AudioChatManager.this.onCallResult(message);
        }

        @Override
        public void onCallInvite(LinkMessage message) {
            AudioChatManager.this.onCallInvite(message);
        }

        @Override
        public void onPeerEvent(TextMessage message) {
            AudioChatManager.this.onPeerEvent(message);
        }
    }

    /**
     * Posted by answerCall; fires onResponseTimeout unless resetCall cancels it first.
     */
    private class ResponseTimeoutTask implements Runnable {
        @Override
        public void run() {
            onResponseTimeout();
        }
    }

    /**
     * Posted by startCall; fires onRequestTimeout unless resetCall cancels it first.
     */
    private class RequestTimeoutTask implements Runnable {
        @Override
        public void run() {
            onRequestTimeout();
        }
    }

    /**
     * startCall and answerCall act only in NONE, so a second request is ignored until a result, a
     * timeout or a cancel calls resetCall.
     */
    private enum RequestState {
        NONE, REQUEST_SENDING, RESPONSE_SENDING
    }

    /**
     * Registered on ChatEventRegistry; forwards group snapshots to onGroupMembers.
     */
    private class GroupMembersListener extends AbstractSessionHandler {
        @Override
        public void onGroupMembers(GroupSnapshot snapshot) {
            AudioChatManager.this.onGroupMembers(snapshot);
        }
    }

    private final AudioChatController controller;
    private final CallSignalListener signalListener = new CallSignalListener();
    private final GroupMembersListener memberListener = new GroupMembersListener();
    private final MembersListener stateListener = new MembersListener();
    private RequestState state = RequestState.NONE;
    /**
     * Compared case-sensitively with the session id of incoming results; set to null by resetCall.
     */
    private String requestId;
    private Runnable timeoutTask;
    /**
     * Holds the chat id given to onUserPending until clearPendingUser is called with that same id.
     */
    private Optional<Long> pendingUserId = Optional.absent();
    /**
     * Set by a peer event from another device that carries this app's token. While it is set, the
     * pending chat shows CLOSED instead of COUNT_DOWN.
     */
    private boolean answeredElsewhere = false;

    /**
     * Listeners are registered here, so handlers can run as soon as the constructor returns.
     */
    public AudioChatManager(AudioChatController controller) {
        this.controller = controller;
        registerListeners();
    }

    private void registerListeners() {
        MessageEventDispatcher.getInstance().addListener(this.signalListener);
        ChatEventRegistry.getInstance().addListener(this.memberListener);
        EventHub.getInstance().addListener(this.stateListener);
    }

    /**
     * After the request is sent and the display shows CONNECTING, one of two things ends it:
     * onCallResult with the same request id, or onRequestTimeout after 15 s.
     */
    public void startCall(long chatId) {
        if (state == RequestState.NONE) {
            // Cancels any earlier timeout and clears the old request before a new id is taken.
            resetController(chatId);
            resetCall();
            // Replies are matched against this id in onCallResult.
            requestId = EventFacade.getService().getNullText().getText();
            GroupMessageEvent event = new GroupMessageEvent(ChatHistoryStore.getInstance().getCurrentUserId(), Optional.absent(),
                    chatId, AudioChatStatus.AUDIO_CHAT_REQUEST, requestId);
            ChatFacade.getInstance().handleMessageEvent(event);
            setState(RequestState.REQUEST_SENDING);
            timeoutTask = new RequestTimeoutTask();
            TaskDispatcher.postDelayed(timeoutTask, 15000);
            controller.setCallState(chatId, CallSession.CallState.CONNECTING);
        }
    }

    /**
     * Unlike startCall, this also requires the chat to be enabled and leaves the display state
     * unchanged.
     */
    public void answerCall(long chatId) {
        if (state == RequestState.NONE && isCallable(chatId)) {
            resetController(chatId);
            resetCall();
            requestId = EventFacade.getService().getNullText().getText();
            GroupMessageEvent event = new GroupMessageEvent(ChatHistoryStore.getInstance().getCurrentUserId(), Optional.absent(),
                    chatId, AudioChatStatus.AUDIO_CHAT_LISTENING, requestId);
            ChatFacade.getInstance().handleMessageEvent(event);
            setState(RequestState.RESPONSE_SENDING);
            timeoutTask = new ResponseTimeoutTask();
            TaskDispatcher.postDelayed(timeoutTask, 15000);
        }
    }

    /**
     * A local COUNT_DOWN for this group chat is only dismissed. Closing it sends no leave request.
     * In every other case pending work is dropped and a leave request is sent, carrying the room
     * id only when this chat's session was active.
     */
    public void cancelCall(long chatId) {
        CallSession session = controller.getCallState();
        if (session.getState() == CallSession.CallState.COUNT_DOWN && session.getChatType() == ChatType.GROUP_CHAT && session.getPeerId() == chatId) {
            // An enabled chat is marked CLOSED so its countdown stays dismissed; a chat that is no
            // longer enabled goes back to NONE.
            if (isCallable(chatId)) {
                controller.setCallState(chatId, CallSession.CallState.CLOSED);
            } else {
                controller.setCallState(chatId, CallSession.CallState.NONE);
            }
        } else {
            // Clearing requestId here means a late result for the dropped request no longer
            // matches.
            resetCall();
            Optional roomId;
            if (session.isActive() && session.getChatType() == ChatType.GROUP_CHAT && session.getPeerId() == chatId) {
                roomId = Optional.of(session.getRoomId());
                // The session is cleared only when it belonged to this chat, and only then is its
                // room id sent.
                controller.clearSession();
            } else {
                roomId = Optional.absent();
            }
            GroupChatEvent event = new GroupChatEvent(roomId, ChatHistoryStore.getInstance().getCurrentUserId(), chatId);
            ChatFacade.getInstance().handleChatEvent(event);
        }
    }

    /**
     * The pending id is recorded even when the chat is not enabled. A non-NONE state already shown
     * for this group chat is left alone. Otherwise, an active session elsewhere gives
     * showCallReady; a set chat flag or answeredElsewhere gives CLOSED; anything else gives
     * COUNT_DOWN.
     */
    public void onUserPending(long chatId) {
        pendingUserId = Optional.of(chatId);
        if (isCallable(chatId)) {
            CallSession session = controller.getCallState();
            if (session.getChatType() == ChatType.GROUP_CHAT && session.getPeerId() == chatId) {
                if (session.getState() != CallSession.CallState.NONE) {
                    return;
                }
            }
            if (session.isActive()) {
                controller.showCallReady(chatId);
            } else if (GroupInfoFacade.getInstance().findFlag(chatId).or(false) || answeredElsewhere) {
                controller.setCallState(chatId, CallSession.CallState.CLOSED);
            } else {
                controller.setCallState(chatId, CallSession.CallState.COUNT_DOWN);
            }
        }
    }

    /**
     * Calls for a chat other than the pending one are ignored. Only CLOSED or COUNT_DOWN for this
     * group chat is reset to NONE, so a running call keeps its state.
     */
    public void clearPendingUser(long chatId) {
        if (pendingUserId.isPresent() && pendingUserId.get() == chatId) {
            pendingUserId = Optional.absent();
            answeredElsewhere = false;
            CallSession session = controller.getCallState();
            if (session.getState() == CallSession.CallState.CLOSED || session.getState() == CallSession.CallState.COUNT_DOWN) {
                if (session.getChatType() == ChatType.GROUP_CHAT && session.getPeerId() == chatId) {
                    controller.setCallState(chatId, CallSession.CallState.NONE);
                }
            }
        }
    }

    /**
     * Does nothing while a session is active. For an enabled pending chat, the state is kept only
     * when its subscriber list is exactly the current user: with current user 42, a list of [42]
     * is left unchanged, while null or [42, 7] gives CLOSED.
     */
    public void refreshCallState() {
        CallSession session = controller.getCallState();
        if (!session.isActive()) {
            if (pendingUserId.isPresent()) {
                if (isCallable(pendingUserId.get())) {
                    List<Long> users = session.getSubscribers(pendingUserId.get());
                    if (users == null || users.size() != 1 || users.get(0) != ChatHistoryStore.getInstance().getCurrentUserId()) {
                        controller.setCallState(pendingUserId.get(), CallSession.CallState.CLOSED);
                    }
                } else {
                    // A pending chat that is no longer enabled drops back to NONE.
                    controller.setCallState(pendingUserId.get(), CallSession.CallState.NONE);
                }
            } else {
                controller.setCallState(-1, CallSession.CallState.NONE);
            }
        }
    }

    private void resetController(long chatId) {
        controller.clearSession();
    }

    /**
     * Setting the state back to NONE is what lets startCall and answerCall run again.
     */
    private void resetCall() {
        if (timeoutTask != null) {
            // TaskDispatcher.cancel takes the pending timeout task off the queue; the field stays set.
            TaskDispatcher.cancel(timeoutTask);
        }
        requestId = null;
        setState(RequestState.NONE);
    }

    private void onRequestTimeout() {
        // Reported with server code -1, then the display is re-derived by refreshCallState.
        controller.reportFailure(RequestErrorCode.REQUEST_TIME_OUT, -1);
        resetCall();
        refreshCallState();
    }

    private void onResponseTimeout() {
        controller.reportFailure(RequestErrorCode.RESPONSE_TIME_OUT, -1);
        resetCall();
        refreshCallState();
    }

    /**
     * Any result carrying the current request id ends the pending request, whatever its outcome. A
     * nonzero kind is a failure: the session is cleared and the kind is passed on as the server
     * code, so kind 3 on a request becomes REQUEST_FAILED with code 3. Kind 0 leaves the session
     * as it is.
     */
    private void onCallResult(FileMessage message) {
        if (StringUtils.equalsCaseSensitiveNullSafe(message.getSessionId(), requestId)) {
            resetCall();
            if (message.getState() == AudioChatStatus.AUDIO_CHAT_REQUEST) {
                if (message.getKind() != 0) {
                    controller.clearSession();
                    controller.reportFailure(RequestErrorCode.REQUEST_FAILED, message.getKind());
                    refreshCallState();
                }
            } else if (message.getState() == AudioChatStatus.AUDIO_CHAT_LISTENING) {
                if (message.getKind() != 0) {
                    controller.clearSession();
                    controller.reportFailure(RequestErrorCode.RESPONSE_FAILED, message.getKind());
                    refreshCallState();
                }
            }
        }
    }

    private void onCallInvite(LinkMessage message) {
        // Only invites addressed to the current user and carrying this app's token are handled.
        if (message.getId() == ChatHistoryStore.getInstance().getCurrentUserId() && StringUtils.equalsCaseSensitiveNullSafe(message.getUrl(), AppContext.getToken())) {
            resetCall();
            CallSession session = controller.getCallState();
            boolean listening = message.getStatus() == AudioChatRole.LISTEN;
            // If a talking or listening call is already open for this same group chat, only its
            // listening mode changes. A call in another chat is cleared before the new session is
            // announced.
            if (session.getState() == CallSession.CallState.TALKING || session.getState() == CallSession.CallState.LISTENING) {
                if (session.getChatType() == ChatType.GROUP_CHAT && session.getPeerId() == message.getChatId()) {
                    controller.setListening(listening);
                    return;
                } else {
                    controller.clearSession();
                }
            }
            // The incoming session is built from the invite's title, duration and role.
            AudioSessionServer audioSession = new AudioSessionServer(message.getTitle(), message.getDuration(), listening);
            controller.notifyIncoming(audioSession, ChatType.GROUP_CHAT, message.getChatId());
        }
    }

    /**
     * Only events whose user id is the current user are handled, and the sender id is compared as
     * a chat id.
     */
    private void onPeerEvent(TextMessage message) {
        if (message.getUserId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
            CallSession session = controller.getCallState();
            if (session.isActive() && session.getChatType() == ChatType.GROUP_CHAT && session.getPeerId() == message.getSenderId()) {
                controller.clearSession();
            }
            if (pendingUserId.isPresent() && pendingUserId.get() == message.getSenderId()) {
                // refreshCallState runs before answeredElsewhere is set, so the flag first shows
                // on the next onUserPending or member update.
                refreshCallState();
                if (StringUtils.equalsCaseSensitiveNullSafe(message.getLabel(), AppContext.getToken()) && message.getExtra() == AudioChatEndSource.OTHER_DEVICE) {
                    answeredElsewhere = true;
                }
            }
        }
    }

    /**
     * Each item's timestamp is used as a chat id. Active items go through the same display choice
     * as onUserPending, except for the chat of the current call. Inactive items drop that chat's
     * subscriber list, and clear a session for it unless the session is TALKING.
     */
    private void onMembersUpdated(MemberList members) {
        List<TimedFlag> items = members.getMembers();
        if (items != null) {
            CallSession session = controller.getCallState();
            for (TimedFlag item : items) {
                if (item.isActive()) {
                    // Clears the stored flag for this chat before findFlag is consulted below.
                    GroupInfoFacade.getInstance().updateFlag(item.getTimestamp(), false, (Integer) null);
                    if (session.getChatType() == ChatType.GROUP_CHAT && session.getPeerId() == item.getTimestamp()) {
                        // the chat of the current call is left as it is
                    } else if (pendingUserId.isPresent() && pendingUserId.get() == item.getTimestamp()) {
                        if (session.isActive()) {
                            controller.showCallReady(item.getTimestamp());
                        } else if (GroupInfoFacade.getInstance().findFlag(item.getTimestamp()).or(false) || answeredElsewhere) {
                            controller.setCallState(item.getTimestamp(), CallSession.CallState.CLOSED);
                        } else {
                            controller.setCallState(item.getTimestamp(), CallSession.CallState.COUNT_DOWN);
                        }
                    }
                } else {
                    // Without subscribers, refreshCallState will mark this chat CLOSED.
                    session.putSubscribers(item.getTimestamp(), null);
                    if (session.getChatType() == ChatType.GROUP_CHAT && session.getPeerId() == item.getTimestamp()) {
                        if (session.getState() != CallSession.CallState.TALKING) {
                            controller.clearSession();
                        } else {
                            // A talking call stops the loop here, so items after this one in the
                            // list are not processed.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty snapshot leaves the stored list untouched. Otherwise the list is replaced with the
     * ids of the pinned items only: snapshot items 5 (pinned) and 9 (not pinned) store [5].
     * refreshCallState later checks this list.
     */
    private void onGroupMembers(GroupSnapshot snapshot) {
        ImmutableList<FlaggedEvent> members = snapshot.getItems();
        if (!members.isEmpty()) {
            long groupId = snapshot.getGroupId();
            List<Long> users = new ArrayList<>(members.size());
            for (FlaggedEvent item : members) {
                if (item.isPinned()) {
                    users.add(item.getId());
                }
            }
            controller.getCallState().putSubscribers(groupId, users);
        }
    }

    private boolean isCallable(long chatId) {
        return GroupInfoFacade.getInstance().isEnabled(chatId);
    }

    private void setState(RequestState newState) {
        state = newState;
    }

}
