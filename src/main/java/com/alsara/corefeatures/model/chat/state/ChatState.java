package com.alsara.corefeatures.model.chat.state;

import com.alsara.corefeatures.model.message.MessageType;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.datamodel.NullAware;

/**
 * Per-chat state such as expiry, unread count, level, mute and pin; isNull tells the null object
 * apart from a real state.
 */
public interface ChatState extends NullAware{

    Optional<Long> getExpireTime();

    int getUnreadCount();

    Optional<Integer> getLevel();

    boolean isMuted();

    boolean isPinned();

    boolean hasLevel();

    boolean isExpired();

    void setMuted(boolean muted);

    void setExpireTime(long expireTime);

    void setPinned(boolean pinned);

    /**
     * Marks the state pinned and returns it, so calls can be chained.
     */
    ChatState pin();

    void setUnreadCount(int unreadCount);

    void setLevel(int level);

    /** The chat's status (a MessageType) that is broadcast for it; null while the state holds none. */
    MessageType getStatus();

    /** True while the state holds no status, so there is nothing to broadcast. */
    boolean isDefault();
}
