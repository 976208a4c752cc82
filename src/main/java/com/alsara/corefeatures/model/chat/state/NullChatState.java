/*
 * Supplies a shared do-nothing ChatState: reads return empty or false values, isExpired and
 * isDefault return true, and every setter discards its argument.
 */
package com.alsara.corefeatures.model.chat.state;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.message.MessageType;

public final class NullChatState implements ChatState {

    /**
     * Always the same object, created once when the class loads; the private constructor blocks
     * any other.
     */
    public static NullChatState getInstance() {
        return instance;
    }

    @Override
    public Optional<Long> getExpireTime() {
        return Optional.<Long>absent();
    }

    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public Optional<Integer> getLevel() {
        return Optional.<Integer>absent();
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public boolean hasLevel() {
        return false;
    }

    @Override
    public boolean isExpired() {
        // True, matching what MutableChatState reports when no expiry was ever set.
        return true;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    /**
     * Writes are ignored, so state set on this object never reads back.
     */
    @Override
    public void setMuted(final boolean muted) {

    }

    @Override
    public void setExpireTime(final long expireTime) {

    }

    @Override
    public void setPinned(final boolean pinned) {

    }

    /**
     * Returns itself unpinned, since setPinned does nothing here.
     */
    @Override
    public ChatState pin() {
        return this;
    }

    @Override
    public void setUnreadCount(final int unreadCount) {

    }

    @Override
    public void setLevel(final int _level) {

    }

    @Override
    public MessageType getStatus() {
        return null;
    }

    @Override
    public boolean isDefault() {
        return true;
    }

    private NullChatState() {
    }

    private static final NullChatState instance = new NullChatState();

}
