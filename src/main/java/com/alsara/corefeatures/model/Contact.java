/*
 * Immutable pair of a user id and an optional nickname; getNickname returns the stored Optional
 * unchanged, so passing null instead of Optional.absent() makes it return null.
 */
package com.alsara.corefeatures.model;

import com.google.common.base.Optional;

/**
 * Represents a user's custom contact to a friend.
 */
public class Contact {

    private final long userId;
    private final Optional<String> nickname;

    public Contact(long userId, Optional<String> nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }

    public long getUserId() {
        return userId;
    }

    public Optional<String> getNickname() {
        return nickname;
    }
}
