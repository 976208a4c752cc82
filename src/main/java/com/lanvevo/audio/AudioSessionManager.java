/*
 * Routes voice-channel requests and events between callers, two channel objects and the live audio
 * connection, keeping one shared CallSession for both private and group chats. Public methods
 * forward user actions to the private state machine or the group manager. Those objects call back
 * through CoreCallback, which opens, mutes or closes the AudioSession and updates the shared
 * state. The AudioSession reports its own events through SessionCallbackBridge into the same
 * private handlers. After each change, the chat type stored in the state decides which listener is
 * told, so setListeners must run before any event arrives.
 */
package com.lanvevo.audio;

import com.lanvevo.audio.call.AudioCallStateMachine;
import com.lanvevo.audio.call.AudioChatController;
import com.lanvevo.audio.call.AudioChatManager;
import com.lanvevo.call.listener.CallEventListener;
import com.lanvevo.call.listener.CallListener;
import com.lanvevo.call.model.CallResultCode;
import com.lanvevo.call.model.CallSession;
import com.lanvevo.call.model.RequestErrorCode;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.presenter.AppContext;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.Logger;

/**
 * 管理私聊和群聊的语音通道
 */
public class AudioSessionManager {

    /**
     * The single session record for whichever chat is active. It is mutated in place and handed to
     * the listeners and the channel objects, so all of them see the same instance.
     */
    private CallSession state = new CallSession();

    /**
     * At most one connection is held: each connect stops and drops the previous one first, and
     * closeSession sets this back to null.
     */
    private AudioSession audioSession;

    private final AudioCallStateMachine privateChannel;
    private final AudioChatManager groupChannel;

    private CallEventListener privateListener;
    private CallListener groupListener;

    /**
     * Holder idiom: the instance is built on the first call, when SingletonHolder is initialized,
     * and JVM class initialization makes that creation happen once.
     */
    public static AudioSessionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final AudioSessionManager INSTANCE = new AudioSessionManager();
    }

    private AudioSessionManager() {
        // One callback object is shared by both channels, so private and group events land in the
        // same manager state.
        CoreCallback coreCallback = new CoreCallback();
        privateChannel = new AudioCallStateMachine(coreCallback);
        groupChannel = new AudioChatManager(coreCallback);
    }
    /**
     * Every notifier dereferences these listeners without a null check, so this must be called
     * with non-null listeners before any channel or session event can fire.
     */
    public void setListeners(CallEventListener privateListener, CallListener groupListener){
        this.privateListener = privateListener;
        this.groupListener = groupListener;
    }

    /**
     * Each private-chat method below forwards one id to the state machine and changes no manager
     * state itself.
     */
    public void openPrivateChannel(long entityId) {
        privateChannel.startOutgoingCall(entityId);
    }

    public void closePrivateChannel(long entityId) {
        privateChannel.startOutgoingCallAlt(entityId);
    }

    public void startPrivateTalk(long contactId) {
        privateChannel.acceptCall(contactId);
    }

    public void endPrivateTalk(long contactId) {
        privateChannel.acceptCallAlt(contactId);
    }

    public void startPrivateListen(long contactId) {
        privateChannel.rejectCall(contactId);
    }

    public void endPrivateListen(long contactId) {
        privateChannel.rejectCallAlt(contactId);
    }

    public void leavePrivateRoom(long contactId) {
        privateChannel.endCallByRequester(contactId);
    }

    public void addPrivateMember(long contactId) {
        privateChannel.endCallByResponder(contactId);
    }

    /**
     * Acts only while a private chat is current; in a group chat or with no chat the call is
     * ignored. The state's muted flag is not changed here, but the listener still receives the
     * current state.
     */
    public void setPrivateMute(boolean isMute) {
        if (state.getChatType() == ChatType.PRIVATE_CHAT) {
            privateChannel.setMicrophoneMuted(isMute);
            privateListener.onSessionChanged(state);
        }
    }

    public void openGroupChannel(long groupId) {
        groupChannel.startCall(groupId);
    }

    public void joinGroupChannel(long groupId) {
        // The group flag is cleared before answering here and set again before cancelling in
        // leaveGroupChannel, so the flag is already updated when the group manager reacts.
        GroupInfoFacade.getInstance().updateFlagOnly(groupId, false);
        groupChannel.answerCall(groupId);
    }

    public void leaveGroupChannel(long groupId) {
        GroupInfoFacade.getInstance().updateFlagOnly(groupId, true);
        groupChannel.cancelCall(groupId);
    }

    public void startGroupTalk(long groupId) {
        groupChannel.onUserPending(groupId);
    }

    public void endGroupTalk(long groupId) {
        groupChannel.clearPendingUser(groupId);
    }

    /**
     *
     * @return 当前通道状态
     */
    public CallSession getState() {
        // Returns the live object, not a copy, so a caller holding it sees later changes made by
        // this manager.
        return state;
    }

    /**
     * For group chats, muted maps to LISTENING and anything else to TALKING. Private
     * chats always become TALKING.
     */
    private void refreshTalkState() {
        if (state.getChatType() == ChatType.GROUP_CHAT) {
            if (state.isMuted()) {
                state.setState(CallSession.CallState.LISTENING);
            } else {
                state.setState(CallSession.CallState.TALKING);
            }
            groupListener.onSessionChanged(state);
        } else if (state.getChatType() == ChatType.PRIVATE_CHAT) {
            state.setState(CallSession.CallState.TALKING);
            privateListener.onSessionChanged(state);
        }
    }

    /**
     * Any chat type other than GROUP_CHAT, including UNKNOWN, takes the private branch.
     */
    private void handleSessionStop(int memberOrGId) {
        if (state.getChatType() == ChatType.GROUP_CHAT) {
            // For group chats the peer id field holds the group or speaker id, not a timestamp.
            groupChannel.cancelCall(state.getPeerId());
            state.setState(CallSession.CallState.NONE);
            groupListener.onSessionChanged(state);
            groupListener.onStatusChanged(memberOrGId);
        } else {
            privateChannel.endCallByRequester(state.getPeerId());
            state.setState(CallSession.CallState.NONE);
            privateListener.onSessionChanged(state);
            privateListener.onStatusChanged(memberOrGId);
        }
    }

    /**
     * Does nothing unless the current chat is private, so a private-stop report during a group
     * session leaves the state untouched.
     */
    private void resetPrivateState() {
        if (state.getChatType() == ChatType.PRIVATE_CHAT) {
            privateChannel.endCallByRequester(state.getPeerId());
            state.setState(CallSession.CallState.NONE);
            privateListener.onSessionChanged(state);
        }
    }

    /**
     * Always goes to the private listener, whatever chat type is current.
     */
    private void forwardMuteChange(int memberId, boolean dueToCallback) {
        privateListener.onCallStatusToggled(memberId, dueToCallback);
    }

    /**
     * The state becomes CONNECTING even when the chat type is UNKNOWN, but in that case no
     * listener is told.
     */
    private void markConnecting() {
        state.setState(CallSession.CallState.CONNECTING);
        if (state.getChatType() == ChatType.GROUP_CHAT) {
            groupListener.onSessionChanged(state);
        } else if (state.getChatType() == ChatType.PRIVATE_CHAT) {
            privateListener.onSessionChanged(state);
        }
    }

    /**
     * 私聊反馈
     */
    private void notifyPrivateChannelJoined(long entityId) {
        privateListener.onUserJoined(entityId);
    }

    private void notifyPrivateChannelLeft(long entityId) {
        privateListener.onUserMuted(entityId);
    }

    private void notifyPrivateChannelMuted(long entityId) {
        privateListener.onUserLeft(entityId);
    }

    private void notifyPrivateChannelUnmuted(long entityId) {
        privateListener.onUserAccepted(entityId);
    }

    private void notifyPrivateMember(CallResultCode code, int gId) {
        privateListener.onResponseError(code, gId);
    }

    private void notifyPrivateMemberRemoved(CallResultCode code, int gId) {
        privateListener.onRequestError(code, gId);
    }

    /**
     * 群聊反馈，发言者状态变为 NONE 且是当前群聊会话时关闭会话
     */
    private void changeSpeakStatus(long speakerId, CallSession.CallState state) {
        // The parameter shadows the field, so this.state is the shared record. Example: with a
        // group session on peer 42, setCallState(42, NONE) closes it, while setCallState(7, NONE)
        // instead stores NONE with peer 7. Any other report also forces the chat type to
        // GROUP_CHAT, even if a private session was current.
        if (state == CallSession.CallState.NONE && this.state.getChatType() == ChatType.GROUP_CHAT && this.state.getPeerId() == speakerId) {
            closeSession();
        } else {
            this.state.setState(state);
            this.state.setPeerId(speakerId);
            this.state.setChatType(ChatType.GROUP_CHAT);
            groupListener.onSessionChanged(this.state);
        }
    }

    private void notifyGroupUpdated(long gId) {
        groupListener.onUserChanged(gId);
    }

    private void notifyGroupMember(RequestErrorCode code, int gId) {
        groupListener.onRequestError(code, gId);
    }

    /**
     * The state is filled in before connecting so listeners see CONNECTING with the new ids. The
     * peer id field holds the user, and the room id field holds the room id.
     */
    private void connectSession(AudioSessionServer server, ChatType type, long user) {
        Logger.log2("handleConnectAudioSession server = " + server);
        state.setState(CallSession.CallState.CONNECTING);
        state.setChatType(type);
        state.setPeerId(user);
        state.setRoomId(server.getRoomId());
        state.setMuted(server.isMute());
        // Stopping the old connection before fetching a new one keeps only one audio session alive
        // at a time.
        if (audioSession != null) {
            audioSession.stop();
            audioSession = null;
        }
        audioSession = AppContext.getInstance().getConnector().getSession();
        // A fresh bridge is created for each connection. Bridges hold no state, so every one
        // routes events into this same manager.
        audioSession.connect(server, new SessionCallbackBridge(), false);
        if (type == ChatType.GROUP_CHAT) {
            groupListener.onSessionChanged(state);
        } else if (type == ChatType.PRIVATE_CHAT) {
            // The private listener gets onUserRejected with the user id before the state update;
            // an UNKNOWN type notifies nobody.
            privateListener.onUserRejected(user);
            privateListener.onSessionChanged(state);
        }
    }


    /**
     * Same steps as connectSession, except the connection is opened with the listen-mode flag set
     * to true and the private listener is first sent onUserTimeout.
     */
    private void connectListenSession(AudioSessionServer server, ChatType type, long user) {
        state.setState(CallSession.CallState.CONNECTING);
        state.setChatType(type);
        state.setPeerId(user);
        state.setRoomId(server.getRoomId());
        state.setMuted(server.isMute());
        if (audioSession != null) {
            audioSession.stop();
            audioSession = null;
        }
        audioSession = AppContext.getInstance().getConnector().getSession();
        audioSession.connect(server, new SessionCallbackBridge(), true);
        if (type == ChatType.GROUP_CHAT) {
            groupListener.onSessionChanged(state);
        } else if (type == ChatType.PRIVATE_CHAT) {
            privateListener.onUserTimeout(user);
            privateListener.onSessionChanged(state);
        }
    }
    /**
     * The chat type is read before the reset, because the reset sets it to UNKNOWN and the
     * listener choice would be lost. The peer id and room id fields reset to -1.
     */
    private void closeSession() {
        Logger.log2("handleCloseAudioSession");
        ChatType type = state.getChatType();
        // Also works with no open connection: the state is still reset, and if a chat was current
        // its listener is told.
        if (audioSession != null) {
            audioSession.stop();
            audioSession = null;
        }
        state.setState(CallSession.CallState.NONE);
        state.setChatType(ChatType.UNKNOWN);
        state.setPeerId(-1);
        state.setRoomId(-1);
        if (type == ChatType.GROUP_CHAT) {
            groupListener.onSessionChanged(state);
        } else if (type == ChatType.PRIVATE_CHAT) {
            privateListener.onSessionChanged(state);
        }
    }

    /**
     * The muted flag is always stored, but the call state moves to LISTENING or TALKING only when
     * a connection exists. For example, setMuted(true) with no connection leaves CONNECTING or
     * whatever state was set before, yet listeners are still notified.
     */
    private void setMuted(boolean isMute) {
        Logger.log2("handleMute isMute = " + isMute);
        state.setMuted(isMute);
        if (audioSession != null) {
            if (isMute) {
                audioSession.mute();
                state.setState(CallSession.CallState.LISTENING);
            } else {
                audioSession.unmute();
                state.setState(CallSession.CallState.TALKING);
            }
        }
        if (state.getChatType() == ChatType.GROUP_CHAT) {
            groupListener.onSessionChanged(state);
        } else if (state.getChatType() == ChatType.PRIVATE_CHAT) {
            privateListener.onSessionChanged(state);
        }
    }

    /**
     * This method itself only resets the private state machine; it neither stops audioSession nor
     * touches the group channel or the shared state.
     */
    public void release() {
        privateChannel.resetState();
    }

    /**
     * Adapter from AudioSession events to this manager's private handlers. It is an inner class,
     * so it reads and writes the enclosing manager's fields.
     */
    private class SessionCallbackBridge implements AudioSessionCallback {

        @Override
        public void onTalkStateChanged() {
            refreshTalkState();
        }

        @Override
        public void onSessionStopped(int memberId) {
            handleSessionStop(memberId);
        }

        @Override
        public void onConnecting() {
            markConnecting();
        }

        @Override
        public void onPrivateStopped() {
            resetPrivateState();
        }

        @Override
        public void onForwardMute(int memberId, boolean dueToCallback) {
            forwardMuteChange(memberId, dueToCallback);
        }
    }

    /**
     * Receives requests from both channel objects and maps each onto one manager handler.
     */
    private class CoreCallback implements AudioChatController {

        @Override
        public void closeCall(long entityId) {
            notifyPrivateChannelJoined(entityId);
        }

        @Override
        public void showCountDown(long entityId) {
            notifyPrivateChannelLeft(entityId);
        }

        @Override
        public void dismissCall(long entityId) {
            notifyPrivateChannelMuted(entityId);
        }

        @Override
        public void showCalling(long entityId) {
            notifyPrivateChannelUnmuted(entityId);
        }

        @Override
        public void updateRemoteMember(CallResultCode result, int entityId) {
            notifyPrivateMember(result, entityId);
        }

        @Override
        public void updateMember(CallResultCode result, int entityId) {
            notifyPrivateMemberRemoved(result, entityId);
        }

        @Override
        public void setCallState(long entityId, CallSession.CallState callState) {
            changeSpeakStatus(entityId, callState);
        }

        @Override
        public void showCallReady(long entityId) {
            notifyGroupUpdated(entityId);
        }

        @Override
        public void reportFailure(RequestErrorCode error, int entityId) {
            notifyGroupMember(error, entityId);
        }

        @Override
        public void setListening(boolean isMute) {
            setMuted(isMute);
        }

        @Override
        public void clearSession() {
            closeSession();
        }

        @Override
        public void notifyIncoming(AudioSessionServer server, ChatType type, long user) {
            connectSession(server, type, user);
        }

        @Override
        public void notifyJoined(AudioSessionServer server, ChatType type, long user) {
            connectListenSession(server, type, user);
        }

        /**
         * Gives the channels the same live state object this manager mutates, not a snapshot.
         */
        @Override
        public CallSession getCallState() {
            return state;
        }
    }
}
