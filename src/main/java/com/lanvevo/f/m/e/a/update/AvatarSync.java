package com.lanvevo.f.m.e.a.update;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile.BotContact;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.sync.updater.Updater;

/**
 * Full overwrite from a bot contact; afterwards the target is marked synced.
 */
public final class AvatarSync implements Updater<BotInfo> {
    private final BotContact source;

    public AvatarSync(BotContact source) {
        this.source = source;
    }

    @Override
    public boolean update(BotInfo target) {
        boolean changed = new ChatStateApplier(this.source.getLabels()).apply(target);
        if (!Objects.equal(this.source.getUsername(), target.getUsername())) {
            target.setUsername(this.source.getUsername());
            changed = true;
        }
        if (!Objects.equal(this.source.getDisplayName(), target.getDisplayName())) {
            target.setDisplayName(this.source.getDisplayName());
            changed = true;
        }
        // The Optional remark is compared as a wrapper, and absence is stored as null.
        if (!Objects.equal(this.source.getRemark(), target.getRemark())) {
            target.setRemark((String) this.source.getRemark().orNull());
            changed = true;
        }
        if (!Objects.equal(this.source.getAvatar(), target.getAvatar())) {
            target.setAvatar(this.source.getAvatar());
            changed = true;
        }
        // An absent signature or description becomes an empty string both in the comparison and in
        // the stored value.
        if (!Objects.equal(this.source.getSignature().or(""), target.getSignature())) {
            target.setSignature((String) this.source.getSignature().or(""));
            changed = true;
        }
        if (this.source.isVerified() != target.isVerified()) {
            target.setVerified(this.source.isVerified());
            changed = true;
        }
        if (this.source.isBlocked() != target.isBlocked()) {
            target.setBlocked(this.source.isBlocked());
            changed = true;
        }
        if (this.source.isOfficial() != target.isOfficial()) {
            target.setOfficial(this.source.isOfficial());
            changed = true;
        }
        if (!Objects.equal(this.source.getDescription().or(""), target.getDescription())) {
            target.setDescription((String) this.source.getDescription().or(""));
            changed = true;
        }
        if (this.source.isHidden() != target.isHidden()) {
            target.setHidden(this.source.isHidden());
            changed = true;
        }
        if (!Objects.equal(this.source.getScopedKeys(), target.getScopedKeys())) {
            target.setScopedKeys(this.source.getScopedKeys());
            changed = true;
        }
        // Marking the target synced alone is enough to report a change.
        if (!target.isSynced()) {
            target.markSynced();
            changed = true;
        }
        return changed;
    }
}
