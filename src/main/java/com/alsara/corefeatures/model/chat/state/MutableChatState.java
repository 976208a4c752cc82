/*
 * Holds one chat's changeable state: mute and pin flags, an unread count, and an optional level
 * and expiry that stay absent until their setters run. Setters overwrite fields directly, pin sets
 * the flag and returns this for chaining, and isExpired checks the stored expiry against the
 * server clock. isNull returns false, the opposite of NullChatState.
 */
package com.alsara.corefeatures.model.chat.state;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.util.NetUtils;

public final class MutableChatState implements ChatState{

    private Optional<Long> expireTime = Optional.absent();

    private boolean muted;

    private boolean pinned;

    private Optional<Integer> level = Optional.absent();

    private int unreadCount = 0;

    // No code sets a status yet, so a state stays default.
    private MessageType status;

    @Override
    public Optional<Long> getExpireTime() {
        return this.expireTime;
    }

    @Override
    public int getUnreadCount() {
        return this.unreadCount;
    }

    @Override
    public Optional<Integer> getLevel() {
        return this.level;
    }

    @Override
    public boolean isMuted() {
        return this.muted;
    }

    @Override
    public boolean isPinned() {
        return this.pinned;
    }

    @Override
    public boolean hasLevel() {
        // An absent level reads as 0, so hasLevel is true only for a level of 1 or more.
        return this.getLevel().or(0)>0;
    }

    @Override
    public boolean isExpired() {
        final long currentTime = NetUtils.getServerTime();

        // An absent expiry becomes 0 and so counts as expired.
        long expire_Time = this.getExpireTime().or(0l);

        // The value 1 marks a chat that never expires, whatever the clock says.
        if(1l == expire_Time) {
            return false;
        }

        // Otherwise only a positive expiry still in the future keeps the chat live; e.g. expiry
        // 5000 with server time 4000 gives false, with server time 6000 gives true.
        if( 0 < expire_Time &&  currentTime < expire_Time ) {
            return false;
        }

        return true;
    }

    @Override
    public void setMuted(final boolean muted) {
        this.muted = muted;
    }

    @Override
    public void setExpireTime(final long expireTime) {
        this.expireTime = Optional.of(expireTime);
    }

    @Override
    public void setPinned(final boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public ChatState pin() {
        this.setPinned(true);
        return this;
    }

    @Override
    public void setUnreadCount(final int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public void setLevel(final int level) {
        this.level = Optional.of(level);
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public MessageType getStatus() {
        return this.status;
    }

    @Override
    public boolean isDefault() {
        return this.status == null;
    }

    public MutableChatState() {
    }

}
