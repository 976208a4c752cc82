/*
 * Copies group settings from a GroupChatData snapshot onto a mutable GroupInfo, field by field.
 * update compares each settings value with its profile counterpart and writes only on a
 * difference, setting a shared dirty flag, so false means the profile was left untouched. A muted
 * snapshot cuts the comparison short. Names do not map one to one (name goes to remark, lastSeen
 * to version, startTime to seq), so follow the pairs in update rather than the names.
 */
package com.alsara.corefeatures.sync.group.updater;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.group.GroupInfo;
import com.alsara.corefeatures.server.data.common.model.GroupChatData;
import com.alsara.corefeatures.util.CipherHelper;
import com.alsara.lib.behind.client.util.StringUtils;

public abstract class AbstractProfileUpdater<G extends GroupInfo, S extends GroupChatData>
        implements ProfileUpdater<G> {

    /**
     * Protected and not final, so subclasses can reach the snapshot and replace it between calls.
     */
    protected S settings;

    protected AbstractProfileUpdater(S settings) {
        this.settings = settings;
    }

    @Override
    public boolean update(G profile) {
        // A missing muted value counts as false. When muted, the profile is only enabled and the
        // method reports a change unconditionally, leaving every other field unsynchronised.
        final boolean muted = settings.getMuted().or(false);
        if (muted) {
            profile.enable();
            return true;
        }

        boolean dirty = false;
        // With a stored quota, a larger version replaces it and zeroes the create time: quota 5
        // and version 7 give quota 7 and create time 0. An absent version reads as -1, which never
        // exceeds a quota of -1 or more. Without a stored quota, any present version is taken as
        // is.
        if (profile.getQuota().isPresent()) {
            // A newer version also resets the create time
            if (settings.getVersion().or(-1L) > profile.getQuota().get()) {
                profile.setCreateTime(0L);
                profile.setQuota(settings.getVersion().get());
                dirty = true;
            }
        } else if (settings.getVersion().isPresent()) {
            profile.setQuota(settings.getVersion().get());
            dirty = true;
        }

        // The name goes into the remark as plain text and into the alias as CipherHelper.encrypt
        // output, so both change together.
        if (settings.getName().isPresent() && !profile.getRemark().equals(settings.getName())) {
            profile.setRemark(settings.getName().get());
            profile.setAlias(CipherHelper.encrypt(settings.getName().get()));
            dirty = true;
        }

        if (settings.getDescription().isPresent() && !profile.getDescription().equals(settings.getDescription())) {
            profile.setDescription(settings.getDescription().get());
            dirty = true;
        }

        if (settings.getTier().isPresent() && !profile.getLevel().equals(settings.getTier())) {
            profile.setLevel(settings.getTier().get());
            dirty = true;
        }

        if (settings.getCreatedAt().isPresent() && !profile.getUpdateTime().equals(settings.getCreatedAt())) {
            profile.setUpdateTime(settings.getCreatedAt().get());
            dirty = true;
        }

        if (settings.getArchived().isPresent() && settings.getVersion().isPresent()
                && (!profile.getQuota().isPresent() || settings.getVersion().get() > profile.getQuota().get())) {
            profile.setQuota(settings.getVersion().get());
            dirty = true;
        }

        if (settings.getPinned().isPresent() && !profile.getNeedVerify().equals(settings.getPinned())) {
            profile.setNeedVerify(settings.getPinned());
            dirty = true;
        }

        if (settings.getOfficial().isPresent() && settings.getOfficial().get() != profile.isOwner()) {
            profile.setOwner(settings.getOfficial().get());
            dirty = true;
        }

        if (settings.getRole().isPresent() && settings.getRole().get() != profile.getSendLimit()) {
            profile.setSendLimit(settings.getRole().get());
            dirty = true;
        }

        if (settings.getSize() != profile.getStatus()) {
            profile.setStatus(settings.getSize());
            dirty = true;
        }

        // optionalsEqual treats two absent values as equal. An absent label against a present
        // background writes "", so the background is overwritten rather than kept.
        if (!optionalsEqual(settings.getLabel(), profile.getBackground())) {
            profile.setBackground(settings.getLabel().or(""));
            dirty = true;
        }

        if (!optionalsEqual(settings.getAvatar(), profile.getAvatarUrl())) {
            profile.setAvatarUrl(settings.getAvatar().or(""));
            dirty = true;
        }

        // allowJoin, allowPost and limit are handed over as whole Optionals, so an absent snapshot
        // value makes the profile value absent too.
        if (!optionalsEqual(settings.getAllowJoin(), profile.getAllowSearch())) {
            profile.setAllowSearch(settings.getAllowJoin());
            dirty = true;
        }

        if (!optionalsEqual(settings.getAllowPost(), profile.getAllowAdd())) {
            profile.setAllowAdd(settings.getAllowPost());
            dirty = true;
        }

        if (!optionalsEqual(settings.getLimit(), profile.getJoinLevel())) {
            profile.setJoinLevel(settings.getLimit());
            dirty = true;
        }

        // getCode returns "" for null, and an empty code never clears an existing title; only a
        // non-empty code that differs is written.
        if (!StringUtils.isEmpty(settings.getCode())
                && (!profile.getTitle().isPresent() || !profile.getTitle().get().equals(settings.getCode()))) {
            profile.setTitle(settings.getCode());
            dirty = true;
        }

        // XOR is true only when the two flags differ, for example locked true and joinable false;
        // joinable then takes the locked value.
        if (settings.isLocked() ^ profile.isJoinable()) {
            profile.setJoinable(settings.isLocked());
            dirty = true;
        }

        // These long and boolean pairs are copied whenever they differ, with no ordering check, so
        // a snapshot lastSeen smaller than the stored version still overwrites it.
        if (settings.getLastSeen() != profile.getVersion()) {
            profile.setVersion(settings.getLastSeen());
            dirty = true;
        }

        if (settings.getStartTime() != profile.getSeq()) {
            profile.setSeq(settings.getStartTime());
            dirty = true;
        }

        if (settings.getEndTime() != profile.getDeleteTime()) {
            profile.setDeleteTime(settings.getEndTime());
            dirty = true;
        }

        if (settings.isSilent() != profile.isBanned()) {
            profile.setBanned(settings.isSilent());
            dirty = true;
        }

        if (settings.isHidden() != profile.isSynced()) {
            profile.setSynced(settings.isHidden());
            dirty = true;
        }

        return dirty;
    }

    // Equal when both are absent, or both are present with equal values
    private <T> boolean optionalsEqual(Optional<T> o1, Optional<T> o2) {
        if (!o1.isPresent() && !o2.isPresent()) {
            return true;
        } else if ((o1.isPresent() && !o2.isPresent()) || (!o1.isPresent() && o2.isPresent())) {
            return false;
        } else {
            return o1.get().equals(o2.get());
        }
    }
}
