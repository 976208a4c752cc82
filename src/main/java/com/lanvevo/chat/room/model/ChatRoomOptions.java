package com.lanvevo.chat.room.model;

import com.google.common.base.Optional;
import com.alsara.corefeatures.items.sequenced.SequencedItem;
import com.alsara.corefeatures.server.data.common.model.GroupChatData;
import com.alsara.corefeatures.model.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;

import java.util.List;

/**
 * Adds room-level optional flags to the group data; a null Boolean field means not provided.
 */
public final class ChatRoomOptions extends GroupChatData implements ChatRoomMarker {
    public ChatRoomOptions(final Long groupId, final Integer counter, final String displayName, final String description, final Integer level, final Boolean trusted, final Long connectionId, final Boolean visible, final Optional<List<SequencedItem>> selected, final Optional<Boolean> muted, final Optional<Boolean> disabled, final Integer verified, final Long avatarId, final boolean temporary, final Boolean archived, final Boolean locked, final Boolean hidden, final Boolean starred, final GroupInfo.SendLimit showNames, final Boolean allMuted, final Boolean silent, final GroupType groupType, final String inviteCode, final String address, final int fileServerType, final long serverType, final boolean nick, final String appId, final boolean isCrossApp, final boolean synced, final Optional<Boolean> sendImage, final Optional<Boolean> joinRequiresApproval, final Optional<Integer> sendBatchSize, final long appRole, final long isLeaving, final boolean since, final boolean signinCount) {
        // selected, archived, locked, hidden, starred, allMuted, silent and groupType are kept
        // here, not passed to the superclass.
        super(groupId, counter, displayName, description, level, trusted, connectionId, visible, muted, disabled, verified, avatarId, temporary, showNames, inviteCode, address, fileServerType, serverType, nick, appId, isCrossApp, synced, sendImage, joinRequiresApproval, sendBatchSize, appRole, isLeaving, since, signinCount);
        // Stored as given; unlike the Boolean fields it is not wrapped, so a null argument makes
        // getMembers return null.
        this.members = selected;
        this.archived = archived;
        this.locked = locked;
        this.hidden = hidden;
        this.starred = starred;
        // The muted parameter goes to the superclass; this field takes allMuted and is read back
        // by getMuted2.
        this.muted = allMuted;
        this.silent = silent;
        this.privacy = groupType;
    }

    public Optional<Boolean> getMuted2() {
        // fromNullable turns a missing value into absent, so callers should check isPresent before
        // get.
        return Optional.fromNullable(this.muted);
    }

    public Optional<List<SequencedItem>> getMembers() {
        return this.members;
    }

    public Optional<Boolean> getSilent() {
        return Optional.fromNullable(this.silent);
    }

    public Optional<Boolean> getHidden() {
        return Optional.fromNullable(this.hidden);
    }

    public Optional<Boolean> getArchived2() {
        return Optional.fromNullable(this.archived);
    }

    public Optional<Boolean> getLocked() {
        return Optional.fromNullable(this.locked);
    }

    public Optional<Boolean> getStarred() {
        return Optional.fromNullable(this.starred);
    }

    /**
     * May be null when no group type was given.
     */
    public GroupType getPrivacy() {
        return this.privacy;
    }

    private final Optional<List<SequencedItem>> members;
    private final Boolean starred;
    private final Boolean muted;
    private final Boolean silent;
    private final Boolean hidden;
    private final Boolean archived;
    private final Boolean locked;
    private final GroupType privacy;
}
