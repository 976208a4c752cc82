/*
 * Copies a BotUser's profile onto a BotInfo and returns true when at least one stored value
 * changed. The user's profile labels go through a ChatStateApplier first. Each field is then
 * compared and written only when it differs, and the synced flag and the version are handled last.
 * The muted, blocked and hidden states are copied directly, not inverted as in AvatarSync.
 */
package com.lanvevo.f.m.e.a.update;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.alsara.corefeatures.userentry.UserEntry.BotUser;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.sync.updater.Updater;

public final class FriendSync implements Updater<BotInfo> {
    private final BotUser source;

    public FriendSync(BotUser source) {
        this.source = source;
    }

    @Override
    public boolean update(BotInfo target) {
        // The applier's own change flag is the starting value, so later field checks can only add
        // to it.
        boolean changed = new ChatStateApplier(this.source.getProfile()).apply(target);
        if (!Objects.equal(this.source.getOwner(), target.getDetail())) {
            target.setDetail(this.source.getOwner().orNull());
            changed = true;
        }
        if (!Objects.equal(this.source.getHandle(), target.getUsername())) {
            target.setUsername(this.source.getHandle());
            changed = true;
        }
        if (this.source.isMuted() != target.isMuted()) {
            target.setMuted(this.source.isMuted());
            changed = true;
        }
        if (this.source.getSettings() != target.getBotType()) {
            target.setBotType(this.source.getSettings());
            changed = true;
        }
        if (!Objects.equal(this.source.getDisplayName(), target.getDisplayName())) {
            target.setDisplayName(this.source.getDisplayName());
            changed = true;
        }
        // The same display name also fills the avatar key, so after an update both target fields
        // hold one value.
        if (!Objects.equal(this.source.getDisplayName(), target.getAvatarKey())) {
            target.setAvatarKey(this.source.getDisplayName());
            changed = true;
        }
        if (!Objects.equal(this.source.getName(), target.getRemark())) {
            target.setRemark(this.source.getName());
            changed = true;
        }
        if (!Objects.equal(this.source.getLabel(), target.getSignature())) {
            target.setSignature(this.source.getLabel());
            changed = true;
        }
        if (this.source.isEnabled() != target.isVerified()) {
            target.setVerified(this.source.isEnabled());
            changed = true;
        }
        if (!Objects.equal(this.source.getDescription().orNull(), target.getDescription())) {
            target.setPortrait(this.source.getDescription().orNull());
            changed = true;
        }
        if (this.source.isBlocked() != target.isBlocked()) {
            target.setBlocked(this.source.isBlocked());
            changed = true;
        }
        // The source's shared flag is what sets the target's official flag.
        if (this.source.isShared() != target.isOfficial()) {
            target.setOfficial(this.source.isShared());
            changed = true;
        }
        if (this.source.isHidden() != target.isHidden()) {
            target.setHidden(this.source.isHidden());
            changed = true;
        }
        if (!Objects.equal(this.source.getCommands(), target.getTags())) {
            target.setTags(this.source.getCommands());
            changed = true;
        }
        // Marking synced is reported as a change only while the target is not yet synced.
        if (!target.isSynced()) {
            target.markSynced();
            changed = true;
        }
        // A version of zero or below is treated as unknown and never overwrites the stored one.
        // For example, source version 0 against target 5 keeps 5, while 7 against 5 writes 7 and
        // reports a change.
        if (this.source.getVersion() > 0 && this.source.getVersion() != target.getVersion()) {
            target.setVersion(this.source.getVersion());
            changed = true;
        }
        return changed;
    }
}
