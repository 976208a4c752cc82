package com.alsara.corefeatures.server.data.common.model;

/**
 * A user entry of a server list (contacts, gallery, group blacklist): user id, avatar and name,
 * fixed at construction.
 */
public final class TagItem {
    private final long userId;
    private final String avatar;
    private final String name;

    public TagItem(long userId, String avatar, String name) {
        this.userId = userId;
        this.avatar = avatar;
        this.name = name;
    }

    public long getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }
}
