/*
 * Holds a snapshot of a group conversation from server data. The constructor stores about two
 * dozen settings and passes the id and both counters up to ConversationCounters; getters return
 * each value either raw or wrapped in Optional. AbstractProfileUpdater reads these getters and
 * copies any differing value onto a GroupInfo, so what a getter returns for a missing value
 * decides whether that profile field is overwritten. getType is fixed to GROUP_CHAT and subclasses
 * cannot change it.
 */
package com.alsara.corefeatures.server.data.common.model;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.group.GroupInfo;
import com.alsara.corefeatures.model.message.ChatType;

public abstract class GroupChatData extends ConversationCounters implements TypedUserData {
    private final String name;

    /**
     * Boxed Integer, Boolean and Long fields like this one may hold null, and their getters turn
     * null into an absent Optional.
     */
    private final Integer tier;

    private final String description;

    private final Boolean featured;

    private final Long createdAt;

    private final Boolean muted;

    /**
     * These Optional fields are returned exactly as they were passed in, with no fromNullable
     * wrapping.
     */
    private final Optional<Boolean> pinned;

    private final Optional<Boolean> archived;

    private final Long version;

    private final Boolean official;

    private final GroupInfo.SendLimit role;

    private final String code;
    private final String avatar;
    private final int size;
    private final long lastSeen;
    private final boolean locked;
    private final boolean hidden;
    private final String label;
    /**
     * Declared Boolean but filled from primitive constructor parameters, so enabled and publicFlag
     * are never null and isEnabled and isPublic can unbox them.
     */
    private final Boolean enabled;
    private final Boolean publicFlag;
    private final Optional<Boolean> allowJoin;
    private final Optional<Boolean> allowPost;
    private final Optional<Integer> limit;
    private final long startTime;
    private final long endTime;
    private final boolean silent;

    /**
     * Arguments are positional and many share a type (several booleans, longs and
     * Optional<Boolean>), so a swapped pair still compiles. id, unread and mentions are unboxed
     * for the superclass call, so passing null for any of them throws NullPointerException.
     */
    protected GroupChatData(Long id, Integer unread,
                            String name, String description, Integer tier, Boolean featured, Long createdAt,
                            Boolean muted, Optional<Boolean> pinned, Optional<Boolean> archived, Integer mentions,
                            Long version, Boolean official, GroupInfo.SendLimit role, String code,
                            String avatar, int size, long lastSeen, boolean locked, String label,
                            boolean enabled, boolean publicFlag, Optional<Boolean> allowJoin,
                            Optional<Boolean> allowPost, Optional<Integer> limit, long startTime,
                            long endTime, boolean silent, boolean hidden) {
        super(id, unread, mentions);

        this.name = name;
        this.tier = tier;
        this.description = description;
        this.featured = featured;
        this.createdAt = createdAt;
        this.muted = muted;
        this.pinned = pinned;
        this.archived = archived;
        this.version = version;
        this.official = official;
        this.role = role;
        this.code = code;
        this.avatar = avatar;
        this.size = size;
        this.lastSeen = lastSeen;
        this.locked = locked;
        this.label = label;
        this.enabled = enabled;
        this.publicFlag = publicFlag;
        this.allowJoin = allowJoin;
        this.allowPost = allowPost;
        this.limit = limit;
        this.startTime = startTime;
        this.endTime = endTime;
        this.silent = silent;
        this.hidden = hidden;
    }

    public final Optional<String> getDescription() {
        return Optional.fromNullable(description);
    }

    public final Optional<Boolean> getPinned() {
        return pinned;
    }

    public final Optional<Long> getVersion() {
        return Optional.fromNullable(version);
    }

    public final Optional<Boolean> getArchived() {
        return archived;
    }

    public final Optional<Integer> getTier() {
        return Optional.fromNullable(tier);
    }

    public final Optional<GroupInfo.SendLimit> getRole() {
        return Optional.fromNullable(role);
    }

    public final Optional<String> getName() {
        return Optional.fromNullable(name);
    }

    public final Optional<Long> getCreatedAt() {
        return Optional.fromNullable(createdAt);
    }

    @Override
    public final ChatType getType() {
        return ChatType.GROUP_CHAT;
    }

    public final Optional<Boolean> getMuted() {
        return Optional.fromNullable(muted);
    }

    public final Optional<Boolean> getOfficial() {
        return Optional.fromNullable(official);
    }
    /**
     * Maps a null code to the empty string, so callers never see null. AbstractProfileUpdater
     * treats that empty string as having no code and leaves the title alone.
     */
    public String getCode() {
        return code == null ? "" : code;
    }

    public Optional<String> getAvatar() {
        return Optional.fromNullable(avatar);
    }

    /**
     * size, lastSeen, locked, silent, hidden and the start and end times are primitives, so they
     * always have a value and the updater compares them on every non-muted run.
     */
    public int getSize() {
        return size;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public boolean isLocked() {
        return locked;
    }

    public Optional<String> getLabel() {
        return Optional.fromNullable(label);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPublic() {
        return publicFlag;
    }

    public Optional<Boolean> getAllowJoin() {
        return allowJoin;
    }

    public Optional<Boolean> getAllowPost() {
        return allowPost;
    }

    public Optional<Integer> getLimit() {
        return limit;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isHidden() {
        return hidden;
    }
}
