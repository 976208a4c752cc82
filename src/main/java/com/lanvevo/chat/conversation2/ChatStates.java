/*
 * Holds per-conversation state: ChatFlags keeps three booleans that all start false, and
 * ChatSession pairs a conversation id and a TaskListener with a ChatHistory and a ChatFlags, both
 * created when the session is.
 */
package com.lanvevo.chat.conversation2;

import com.lanvevo.call.ChatHistory;
import com.lanvevo.presenter.TaskListener;

public class ChatStates {
    public static class ChatFlags {
        private boolean pinned;
        private boolean muted;
        private boolean archived;

        /**
         * True only when none of archived, muted or pinned is set, so a new ChatFlags is default.
         */
        public boolean isDefault() {
            return !archived && !muted && !pinned;
        }

        public void setPinned(boolean pinned) {
            this.pinned = pinned;
        }

        public boolean isMuted() {
            return muted;
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        public boolean isArchived() {
            return archived;
        }

        public void setArchived(boolean archived) {
            this.archived = archived;
        }
    }

    public static class ChatSession {
        private long conversationId;
        /**
         * Created with the session and never reassigned, so getMessages never returns null.
         */
        private ChatHistory messages = new ChatHistory();
        private ChatFlags flags;
        private TaskListener listener;

        public ChatSession(long conversationId, TaskListener listener) {
            this.conversationId = conversationId;
            this.listener = listener;
            // Each session gets its own flags, starting in the default state.
            this.flags = new ChatFlags();
        }

        public ChatHistory getMessages() {
            return this.messages;
        }

        public long getConversationId() {
            return this.conversationId;
        }

        public ChatFlags getFlags() {
            return this.flags;
        }
    }
}
