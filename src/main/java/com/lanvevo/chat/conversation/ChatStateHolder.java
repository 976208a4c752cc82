/*
 * Holds the state of one chat session. SessionInfo pairs a user id, room id and listener with its
 * own ChatHistory and ConnectionState, both made in its constructor and reached only through
 * getters. ConnectionState keeps pause, sync, status and initiator values. Its setters are
 * package-private, so only code in this package changes them, while outside callers read them or
 * ask isReady.
 */
package com.lanvevo.chat.conversation;

import com.lanvevo.call.ChatHistory;
import com.lanvevo.chat.SecuredChat.ChatStatus;
import com.lanvevo.chat.SecuredChat.Speaker;
import com.lanvevo.presenter.TaskListener;

public class ChatStateHolder {
    public static class SessionInfo {
        private ChatHistory sessionData;
        private long userId;
        private long roomId;
        private TaskListener callback;
        private ConnectionState state;

        /**
         * Each SessionInfo gets a fresh ChatHistory and ConnectionState; the state starts
         * unpaused, not syncing, with a null status and initiator.
         */
        public SessionInfo(long userId, long roomId, TaskListener callback) {
            this.sessionData = new ChatHistory();
            this.state = new ConnectionState();
            this.userId = userId;
            this.roomId = roomId;
            this.callback = callback;
        }

        public ChatHistory getSessionData() {
            return this.sessionData;
        }

        public long getUserId() {
            return this.userId;
        }

        public long getRoomId() {
            return this.roomId;
        }

        public ChatStateHolder.ConnectionState getState() {
            return this.state;
        }
    }

    public static class ConnectionState {
        private boolean paused;
        private boolean syncing;
        private ChatStatus status;
        private Speaker initiator;

        void setPaused(boolean paused) {
            this.paused = paused;
        }

        void setSyncing(boolean syncing) {
            this.syncing = syncing;
        }

        void setInitiator(Speaker initiator) {
            this.initiator = initiator;
        }

        void setStatus(ChatStatus status) {
            this.status = status;
        }

        /**
         * Ready only when neither paused nor syncing and the status is none of UNKNOWN, PREPARING
         * and REMOVED; a null status, the default before setStatus, passes these checks, so a
         * fresh state reads as ready.
         */
        public boolean isReady() {
            return !this.paused && !this.syncing && this.status != ChatStatus.UNKNOWN && this.status != ChatStatus.PREPARING && this.status != ChatStatus.REMOVED;
        }

        public boolean isPaused() {
            return this.paused;
        }

        public boolean isSyncing() {
            return this.syncing;
        }

        public ChatStatus getStatus() {
            return this.status;
        }

        public Speaker getInitiator() {
            return this.initiator;
        }
    }
}
