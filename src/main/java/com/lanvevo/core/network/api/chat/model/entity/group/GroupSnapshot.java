package com.lanvevo.core.network.api.chat.model.entity.group;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.remote.api.chat.model.record.ChannelRef;
import com.alsara.corefeatures.remote.api.chat.model.record.ClosedRecord;
import com.alsara.corefeatures.remote.api.chat.model.record.MessageRef;
import com.alsara.corefeatures.remote.api.chat.model.record.OpenRecord;
import com.alsara.corefeatures.sync.model.SyncRecord;

import java.util.List;

/**
 * Group state as synced, extending SyncRecord with member, admin, message, tag and notice lists
 * plus a second version number.
 */
public final class GroupSnapshot extends SyncRecord {

    private final ImmutableList<ClosedRecord> members;
    private final ImmutableList<OpenRecord> admins;
    private final ImmutableList<MessageSyncInfo> messages;
    private final ImmutableList<ChannelRef> tags;

    /**
     * Kept apart from the version passed to the parent, so the two can differ and callers must
     * pick the right getter.
     */
    private final long srichSequence;

    private final ImmutableList<MessageRef> notices;

    /**
     * Argument order differs from the parent call: srichSequence and notices sit between lane-adjacent
     * fields and version, so positional mixups compile silently.
     */
    public GroupSnapshot(
            long id,
            String title,
            ImmutableList<ClosedRecord> members,
            ImmutableList<OpenRecord> admins,
            ImmutableList<MessageSyncInfo> messages,
            ImmutableList<ChannelRef> tags,
            long startTime,
            long finishTime,
            long state,
            long categoryId,
            long scope,
            long position,
            long offset,
            long srichSequence,
            Optional<Long> lane,
            ImmutableList<MessageRef> notices,
            long version
    ) {
        // Only the shared sync fields go to the parent; the lists and srichSequence stay here.
        super(id, title, startTime, finishTime, state, categoryId, scope, position, offset, lane, version);
        this.members = members;
        this.admins = admins;
        this.messages = messages;
        this.tags = tags;
        this.srichSequence = srichSequence;
        this.notices = notices;
    }

    public ImmutableList<MessageRef> getNotices() {
        return notices;
    }

    public ImmutableList<ClosedRecord> getMembers() {
        return members;
    }

    /**
     * Declared as List, though the stored value is an ImmutableList, so callers cannot mutate it.
     */
    public List<ChannelRef> getTags() {
        return tags;
    }

    public ImmutableList<OpenRecord> getAdmins() {
        return admins;
    }

    public ImmutableList<MessageSyncInfo> getMessages() {
        return messages;
    }

    public long getSrichSequence() {
        return srichSequence;
    }

    // The section cursors the sync requests send ("rich", "uich", "acich", "msich", "mcc",
    // "omcc", "dmc"), in the order the parent keeps its sequences; "nmsg" is getSequence, "srich"
    // getSrichSequence and "dlg" the optional getExtra.

    public long getRichSequence() {
        return getRoomInfoCursor();
    }

    public long getUichSequence() {
        return getSenderId();
    }

    public long getAcichSequence() {
        return getCreateTime();
    }

    public long getMsichSequence() {
        return getUpdateTime();
    }

    public long getMccSequence() {
        return getState();
    }

    public long getOmccSequence() {
        return getVersion();
    }

    public long getDmcSequence() {
        return getFlags();
    }
}
