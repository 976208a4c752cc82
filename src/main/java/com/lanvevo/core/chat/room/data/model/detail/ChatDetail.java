package com.lanvevo.core.chat.room.data.model.detail;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.server.data.common.model.PartialProfile;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.datamodel.TimedCount;

/**
 * Profile detail with a peer count, a version and a mutable status that starts null until
 * setStatus is called.
 */
public final class ChatDetail extends PartialProfile {

    private final long version;
    private final TimedCount peer;
    private BotType status;

    /**
     * Two numbers arrive: the Integer level goes to the base profile, while the long version is
     * what getVersion returns.
     */
    public ChatDetail(long id, Integer level, String remark, Boolean muted, String alias, String avatarUrl, ContactLabels profile, Boolean pinned, String title, Boolean starred, ContactLabels location, TimedCount peer, Long timestamp, String tag, Boolean hidden, Boolean blocked, Boolean archived, String extra, Boolean readOnly, ImmutableList<ScopedKey> attachments, Boolean verified, long version) {
        super(id, level, remark, muted, alias, avatarUrl, profile, pinned, title, starred, location, timestamp, tag, hidden, blocked, archived, extra, readOnly, attachments, verified);
        this.peer = peer;
        this.version = version;
    }

    public BotType getStatus() {
        return status;
    }

    public void setStatus(BotType status) {
        this.status = status;
    }

    /**
     * Absent when no peer was given.
     */
    public Optional<TimedCount> getPeer() {
        return Optional.fromNullable(this.peer);
    }

    public long getVersion() {
        return version;
    }

    // The member record's values under the names the sync code reads them by, in the slots
    // MemberRecordReader fills ("tp" as level, "sig" as alias, "un" as title, the name info as
    // profile, "btp" as status).

    public long getChatId() {
        return getId();
    }

    public Optional<Integer> getTypeCode() {
        return getLevel();
    }

    public Optional<Integer> getTypeValue() {
        return getLevel();
    }

    public Optional<Integer> getType() {
        return getLevel();
    }

    public Optional<String> getSignature() {
        return getAlias();
    }

    public Optional<String> getDisplayName() {
        return getTitle();
    }

    public Optional<ContactLabels> getLabels() {
        return getProfile();
    }

    public long getUserId() {
        return getId();
    }

    /** The contact flag ("ic", the pinned slot): true when added, false when removed. */
    public Optional<Boolean> getFlag() {
        return getPinned();
    }

    /** The contact's label ("cc" and "mid"), kept as the peer. */
    public Optional<TimedCount> getAccount() {
        return getPeer();
    }

    /** The block flag ("ib", the muted slot) that pauses a chat with this user. */
    public Optional<Boolean> getPaused() {
        return getMuted();
    }

    public BotType getBotType() {
        return status;
    }

    /**
     * The "seq" value, which sync keeps as the latest bot sequence.
     */
    public Optional<Long> getBotId() {
        return getTimestamp();
    }
}
