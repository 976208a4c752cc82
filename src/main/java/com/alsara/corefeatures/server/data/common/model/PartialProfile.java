/*
 * Models a partial profile in which nearly every attribute is optional. The constructor stores
 * nullable boxed values, strings, ContactLabels and an attachment list, and passes the id to
 * IdHolder. Each final getter wraps its field with Optional.fromNullable, so a null argument
 * surfaces as absent. The class is abstract, so instances come only from subclasses, and those
 * subclasses cannot change how any getter reads its field.
 */
package com.alsara.corefeatures.server.data.common.model;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public abstract class PartialProfile extends IdHolder {
    private final Integer level;

    private final String remark;

    private final Boolean muted;

    private final String alias;

    private final String avatarUrl;

    private final String title;

    private final String tag;

    private final String extra;

    private final Boolean pinned;

    private final Boolean starred;

    private final Boolean hidden;

    private final Boolean blocked;

    private final Boolean archived;

    private final Boolean readOnly;

    private final Boolean verified;

    private final Long timestamp;

    /**
     * A null list gives an absent Optional while an empty list gives a present one, so the two
     * cases stay distinguishable for callers.
     */
    private final ImmutableList<ScopedKey> attachments;

    /**
     * profile and location are both ContactLabels, so only their position in the constructor tells
     * them apart.
     */
    private final ContactLabels profile;

    private final ContactLabels location;

    /**
     * Parameter order differs from field declaration order: profile follows avatarUrl, location
     * follows starred and timestamp follows location. Many parameters also share the String or
     * Boolean type, so swapped arguments compile without error. Match arguments by name when
     * adding or reordering a field.
     */
    public PartialProfile(long id, Integer level, String remark, Boolean muted,
                          String alias, String avatarUrl, ContactLabels profile, Boolean pinned,
                          String title, Boolean starred, ContactLabels location, Long timestamp,
                          String tag, Boolean hidden, Boolean blocked, Boolean archived, String extra,
                          Boolean readOnly, ImmutableList<ScopedKey> attachments, Boolean verified) {
        super(id);
        this.level = level;
        this.remark = remark;
        this.muted = muted;
        this.alias = alias;
        this.avatarUrl = avatarUrl;
        this.profile = profile;
        this.pinned = pinned;
        this.title = title;
        this.starred = starred;
        this.location = location;
        this.timestamp = timestamp;
        this.tag = tag;
        this.hidden = hidden;
        this.blocked = blocked;
        this.archived = archived;
        this.extra = extra;
        this.readOnly = readOnly;
        this.attachments = attachments;
        this.verified = verified;
    }

    /**
     * No getter caches its result; each call wraps the current field value, so a getter's result
     * tracks only what the constructor stored.
     */
    public final Optional<Boolean> getStarred() {
        return Optional.fromNullable(starred);
    }

    public final Optional<Boolean> getPinned() {
        return Optional.fromNullable(pinned);
    }

    public final Optional<String> getAvatarUrl() {
        return Optional.fromNullable(avatarUrl);
    }

    public final Optional<ImmutableList<ScopedKey>> getAttachments() {
        return Optional.fromNullable(attachments);
    }

    public final Optional<String> getRemark() {
        return Optional.fromNullable(remark);
    }

    public final Optional<Boolean> getMuted() {
        return Optional.fromNullable(muted);
    }

    public final Optional<Boolean> getReadOnly() {
        return Optional.fromNullable(readOnly);
    }

    public final Optional<Boolean> getHidden() {
        return Optional.fromNullable(hidden);
    }

    public final Optional<String> getExtra() {
        return Optional.fromNullable(extra);
    }

    public final Optional<Boolean> getArchived() {
        return Optional.fromNullable(archived);
    }

    public final Optional<Boolean> getBlocked() {
        return Optional.fromNullable(blocked);
    }

    public final Optional<ContactLabels> getProfile() {
        return Optional.fromNullable(profile);
    }

    public final Optional<Long> getTimestamp() {
        return Optional.fromNullable(timestamp);
    }

    public final Optional<ContactLabels> getLocation() {
        return Optional.fromNullable(location);
    }

    public final Optional<String> getAlias() {
        return Optional.fromNullable(alias);
    }

    public final Optional<Integer> getLevel() {
        return Optional.fromNullable(level);
    }

    public final Optional<String> getTitle() {
        return Optional.fromNullable(title);
    }

    public final Optional<String> getTag() {
        return Optional.fromNullable(tag);
    }

    public final Optional<Boolean> getVerified() {
        return Optional.fromNullable(verified);
    }
}
