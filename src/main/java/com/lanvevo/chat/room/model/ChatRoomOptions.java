/*
 * Holds a group chat's room record. Most arguments go to GroupChatData, while the member list, the
 * archived, locked, hidden, starred, allMuted and silent flags and the group type are kept here.
 * Getters wrap the nullable Boolean fields in Optional, so a null argument reads as absent rather
 * than false. Most methods rename superclass slots to the settings the room appliers read. A
 * value's meaning therefore depends on the slot GroupChatParser filled, and two names can share a
 * slot: getLastMessageId and getLatestMessageSeq both return getVersion.
 */
package com.lanvevo.chat.room.model;

import com.google.common.base.Optional;
import com.alsara.corefeatures.items.sequenced.SequencedItem;
import com.alsara.corefeatures.server.data.common.model.GroupChatData;
import com.alsara.corefeatures.model.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;

import java.util.List;

public final class ChatRoomOptions extends GroupChatData implements ChatRoomMarker {
    public ChatRoomOptions(final Long groupId, final Integer destructTime, final String displayName, final String description, final Integer level, final Boolean trusted, final Long connectionId, final Boolean visible, final Optional<List<SequencedItem>> selected, final Optional<Boolean> muted, final Optional<Boolean> disabled, final Integer systemDestructTime, final Long avatarId, final boolean temporary, final Boolean archived, final Boolean locked, final Boolean hidden, final Boolean starred, final GroupInfo.SendLimit showNames, final Boolean allMuted, final Boolean silent, final GroupType groupType, final String inviteCode, final String address, final int fileServerType, final long serverType, final boolean nick, final String appId, final boolean isCrossApp, final boolean synced, final Optional<Boolean> sendImage, final Optional<Boolean> joinRequiresApproval, final Optional<Integer> sendBatchSize, final long appRole, final long isLeaving, final boolean since, final boolean signinCount) {
        super(groupId, destructTime, displayName, description, level, trusted, connectionId, visible, muted, disabled, systemDestructTime, avatarId, temporary, showNames, inviteCode, address, fileServerType, serverType, nick, appId, isCrossApp, synced, sendImage, joinRequiresApproval, sendBatchSize, appRole, isLeaving, since, signinCount);
        // The selected list is kept as members and returned unchanged by both getMembers and
        // getItems.
        this.members = selected;
        this.archived = archived;
        this.locked = locked;
        this.hidden = hidden;
        this.starred = starred;
        // The muted parameter goes to the superclass; allMuted is kept here for getAllMuted.
        this.allMuted = allMuted;
        this.silent = silent;
        // Kept as privacy and returned by both getPrivacy and getGroupType.
        this.privacy = groupType;
    }

    public Optional<Boolean> getAllMuted() {
        // A null allMuted becomes absent; getOnlyAdminCanSend reads this same value.
        return Optional.fromNullable(this.allMuted);
    }

    public Optional<List<SequencedItem>> getMembers() {
        return this.members;
    }

    public long getId() {
        return getEntityId();
    }

    // GroupChatParser passes the "rmv" flag in the superclass's muted slot.
    public Optional<Boolean> getDeleted() {
        // getDismissed returns the same slot, so the two names always agree.
        return getMuted();
    }

    // GroupChatParser passes the "ij" (joined) flag, absent when missing, in the superclass's
    // archived slot.
    public Optional<Boolean> getEnabled() {
        // Reads the superclass slot, not the archived field kept here, which getArchived2 returns.
        return getArchived();
    }

    public Optional<List<SequencedItem>> getItems() {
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

    public GroupType getPrivacy() {
        return this.privacy;
    }

    // Names the room-state appliers (ChatStateUpdater, ChatSettingsApplier) read, each on the wire
    // field GroupChatParser stores it in (key in the comment).
    public Optional<Boolean> getDismissed() {
        return getMuted(); // rmv
    }

    public Optional<Long> getLastMessageId() {
        return getVersion(); // jrtms
    }

    public Optional<Long> getLatestMessageSeq() {
        return getVersion(); // jrtms
    }

    public Optional<String> getRemark() {
        return getName(); // rn
    }

    public Optional<Integer> getMemberCount() {
        return getMentions(); // stmsdt
    }

    public Optional<Long> getOwnerId() {
        return getCreatedAt(); // ouid
    }

    public Optional<Long> getRegLimitBegin() {
        // Always present, because the superclass value is wrapped with Optional.of rather than
        // passed through as an Optional; getDisplayOrder below works the same way.
        return Optional.of(getLastSeen()); // drnat
    }

    public Optional<Integer> getDisplayOrder() {
        return Optional.of(getSize()); // rcid
    }

    public Optional<Boolean> getMemberInviteAllowed() {
        return getLocked(); // essd
    }

    public Optional<Boolean> getMemberListVisible() {
        return getStarred(); // emarm
    }

    public Optional<Boolean> getOnlyAdminCanSend() {
        return getAllMuted(); // ermarm
    }

    public Optional<Boolean> getLinkSharingAllowed() {
        return getAllowPost(); // ersh
    }

    public Optional<Boolean> getJoinConfirmRequired() {
        return getPinned(); // eijr
    }

    public int getMemberLimit() {
        // An absent value reads as 0, so a caller cannot tell an unset limit from a limit of 0;
        // getVerifyMode and getLevel map absence the same way.
        return getUnread().or(0); // sdt
    }

    public Optional<String> getAnnouncement() {
        return getLabel(); // rcls
    }

    public boolean getSpeakMode() {
        // A plain boolean with no absent case, unlike the Optional getters above.
        return isPublic(); // eqrbmm
    }

    public boolean getInviteMode() {
        return isEnabled(); // ermmct
    }

    public int getVerifyMode() {
        return getLimit().or(0); // eivify
    }

    public long getSlowMode() {
        return getEndTime(); // rnmbr
    }

    public long getCreateTime() {
        return getStartTime(); // ct
    }

    public int getLevel() {
        return getTier().or(0); // jmt
    }

    public GroupType getGroupType() {
        return getPrivacy(); // rtp
    }

    public String getChannelLink() {
        return getCode(); // cu
    }

    // The room record (GroupChatParser) carries no pinned message, location or extra key, so
    // these read as absent.
    public Optional<String> getPinnedMessage() {
        return Optional.absent();
    }

    public Optional<String> getLocation() {
        return Optional.absent();
    }

    public Optional<String> getExtra() {
        return Optional.absent();
    }

    /** Whether the room is a live room; no record key for it appears in the code. */
    public Optional<Boolean> getLiveRoom() {
        return liveRoom;
    }

    private Optional<Boolean> liveRoom = Optional.absent();

    /**
     * Final and set only in the constructor, so these values stay fixed after construction; the
     * Boolean ones may hold null.
     */
    private final Optional<List<SequencedItem>> members;
    private final Boolean starred;
    private final Boolean allMuted;
    private final Boolean silent;
    private final Boolean hidden;
    private final Boolean archived;
    private final Boolean locked;
    private final GroupType privacy;
}
