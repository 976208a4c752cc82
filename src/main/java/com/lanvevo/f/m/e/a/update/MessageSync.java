/*
 * Maps a group member onto a BotInfo and reports whether the target changed. The member's labels
 * are resolved first, with a default set used when the member has none, and passed to a
 * ChatStateApplier. Each remaining field is then compared and copied only when it differs. Unlike
 * FriendSync and AvatarSync, this updater never marks the target synced.
 */
package com.lanvevo.f.m.e.a.update;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList.GroupMember;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.model.settings.PluginContentPresenter;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.sync.updater.Updater;

public final class MessageSync implements Updater<BotInfo> {
    private final GroupMember source;

    public MessageSync(GroupMember source) {
        this.source = source;
    }

    @Override
    public boolean update(BotInfo target) {
        // Falling back to defaultLabels means the applier and the display-name check always
        // receive labels, even for a member with no owner.
        final ContactLabels labels = this.source.getOwner().or(PluginContentPresenter.defaultLabels());
        boolean changed = new ChatStateApplier(labels).apply(target);
        // The shown name is the labels' name ("unk"); the member's name is its user name ("un").
        if (!Objects.equal(labels.contactId(), target.getDisplayName())) {
            target.setDisplayName(labels.contactId());
            changed = true;
        }
        if (!Objects.equal(this.source.getNickname(), target.getAvatarKey())) {
            target.setAvatarKey(this.source.getNickname());
            changed = true;
        }
        // The user name ("un") is the member's name, as BotInfoConverter.fromBotModel stores it;
        // its nickname holds the portrait ("pt").
        if (!Objects.equal(this.source.getName(), target.getUsername())) {
            target.setUsername(this.source.getName());
            changed = true;
        }
        if (!Objects.equal(this.source.getRemark(), target.getRemark())) {
            target.setRemark(this.source.getRemark());
            changed = true;
        }
        if (!Objects.equal(this.source.getIntroduction(), target.getSignature())) {
            target.setSignature(this.source.getIntroduction());
            changed = true;
        }
        if (this.source.isVerified() != target.isVerified()) {
            target.setVerified(this.source.isVerified());
            changed = true;
        }
        // A muted member is stored as blocked and an admin as official, so those target flags
        // carry member state here.
        if (this.source.isMuted() != target.isBlocked()) {
            target.setBlocked(this.source.isMuted());
            changed = true;
        }
        if (this.source.isAdmin() != target.isOfficial()) {
            target.setOfficial(this.source.isAdmin());
            changed = true;
        }
        if (!Objects.equal(this.source.getTitle(), target.getDescription())) {
            target.setDescription(this.source.getTitle());
            changed = true;
        }
        if (!this.source.isVisible() != target.isHidden()) {
            target.setHidden(!this.source.isVisible());
            changed = true;
        }
        // equals is called on the member's tag list directly, so that list must be non-null. The
        // target side may be null.
        if (!this.source.getTags().equals(target.getTags())) {
            target.setTags(this.source.getTags());
            changed = true;
        }
        // The create time is written as the version, and only positive values are applied. For
        // example, a create time of 0 leaves a stored version of 12 untouched, while 30 replaces
        // it.
        if (this.source.getCreateTime() > 0 && this.source.getCreateTime() != target.getVersion()) {
            target.setVersion(this.source.getCreateTime());
            changed = true;
        }
        return changed;
    }
}
