package com.lanvevo.f.m.e.a.update;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList.GroupMember;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.model.settings.PluginContentPresenter;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.sync.updater.Updater;

/**
 * Full overwrite from a group member; it does not touch the sync mark.
 */
public final class MessageSync implements Updater<BotInfo> {
    private final GroupMember source;

    public MessageSync(GroupMember source) {
        this.source = source;
    }

    @Override
    public boolean update(BotInfo target) {
        // Missing labels fall back to the default labels, so the label applier always runs with a
        // value.
        boolean changed = new ChatStateApplier((ContactLabels) this.source.getLabels().or(PluginContentPresenter.defaultLabels())).apply(target);
        if (!Objects.equal(this.source.getDisplayName(), target.getDisplayName())) {
            target.setDisplayName(this.source.getDisplayName());
            changed = true;
        }
        if (!Objects.equal(this.source.getAvatar(), target.getAvatar())) {
            target.setAvatar(this.source.getAvatar());
            changed = true;
        }
        if (!Objects.equal(this.source.getUsername(), target.getUsername())) {
            target.setUsername(this.source.getUsername());
            changed = true;
        }
        // The target remark is an Optional, so it is unwrapped before being compared with the
        // plain source value.
        if (!Objects.equal(this.source.getRemark(), target.getRemark().orNull())) {
            target.setRemark(this.source.getRemark());
            changed = true;
        }
        if (!Objects.equal(this.source.getSignature(), target.getSignature())) {
            target.setSignature(this.source.getSignature());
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
        if (!Objects.equal(this.source.getDescription(), target.getDescription())) {
            target.setDescription(this.source.getDescription());
            changed = true;
        }
        if (this.source.isHidden() != target.isHidden()) {
            target.setHidden(this.source.isHidden());
            changed = true;
        }
        // Uses equals directly, so source scoped keys are assumed non-null here.
        if (!this.source.getScopedKeys().equals(target.getScopedKeys())) {
            target.setScopedKeys(this.source.getScopedKeys());
            changed = true;
        }
        // A non-positive version is skipped; for example, source 0 against target 5 leaves 5 in
        // place.
        if (this.source.getVersion() > 0 && this.source.getVersion() != target.getVersion()) {
            target.setVersion(this.source.getVersion());
            changed = true;
        }
        return changed;
    }
}
