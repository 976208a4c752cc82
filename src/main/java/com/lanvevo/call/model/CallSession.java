/*
 * Mutable state of one call: its CallState, chat type, peer and room ids, mute flag, and a list of
 * subscriber ids per user. The state starts at NONE, and isActive tells whether it is one of the
 * live states.
 */
package com.lanvevo.call.model;

import com.alsara.corefeatures.model.message.ChatType;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CallSession {
    private CallState state;
    private ChatType chatType;
    private long peerId;
    private long roomId;
    private boolean muted;

    /**
     * A concurrent map, so subscriber lists can be read and replaced from different threads. Lists
     * are stored as passed in, not copied.
     */
    private ConcurrentHashMap<Long, List<Long>> subscribers = new ConcurrentHashMap<>();

    public CallSession() {
        state = CallState.NONE;
    }

    public void setState(CallState state) {
        this.state = state;
    }

    public CallState getState() {
        return this.state;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return this.chatType;
    }

    public void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    public long getPeerId() {
        return this.peerId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * A null or empty list removes the user's entry, so getSubscribers then returns null rather
     * than an empty list.
     */
    public void putSubscribers(long user, List<Long> userList) {
        if (userList == null || userList.size() <= 0) {
            subscribers.remove(user);
        } else {
            subscribers.put(user, userList);
        }
    }

    public List<Long> getSubscribers(long user) {
        return subscribers.get(user);
    }

    /**
     * CONNECTING, TALKING and LISTENING count as active; COUNT_DOWN, CLOSED and NONE do not.
     */
    public boolean isActive(){
        return state == CallState.CONNECTING ||
                state == CallState.TALKING ||
                state == CallState.LISTENING;
    }
    /**
     * Each value equals the constant's ordinal, 0 through 5 in declaration order.
     */
    public enum CallState {
        CONNECTING(0),
        TALKING(1),
        COUNT_DOWN(2),
        LISTENING(3),
        CLOSED(4),
        NONE(5);

        private int value;

        CallState(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

}
