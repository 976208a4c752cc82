/*
 * Applies a partial update to a BotInfo. Each field of the ExtendedUpdate is an Optional, and only
 * present values that differ from the target are written, so absent fields leave the target as it
 * is. One raw Optional variable is reused for every string field and cast when it is used. The
 * owner labels go through a ChatStateApplier partway through the sequence. The result is true when
 * any write or the applier changed the target.
 */
package com.lanvevo.f.m.e.a.update;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.f.o.a.c.c.a.updates.ExtendedUpdate;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.sync.updater.Updater;

public final class SettingsSync implements Updater<BotInfo> {
    private final ExtendedUpdate source;

    public SettingsSync(ExtendedUpdate source) {
        this.source = source;
    }

    @Override
    public boolean update(BotInfo target) {
        boolean changed = false;
        // With the raw Optional type, each value must be cast before it is stored. A present value
        // of another type would fail with a ClassCastException at that cast.
        Optional name = this.source.getName();
        if (name.isPresent() && !Objects.equal(target.getDisplayName(), name.get())) {
            target.setDisplayName((String) name.get());
            changed = true;
        }
        name = this.source.getNote();
        // Here the stored remark is compared with the note's value.
        if (name.isPresent() && !Objects.equal(target.getRemark(), name.get())) {
            target.setRemark((String) name.get());
            changed = true;
        }
        name = this.source.getUrl();
        if (name.isPresent() && !Objects.equal(target.getAvatarKey(), name.get())) {
            target.setAvatarKey((String) name.get());
            changed = true;
        }
        name = this.source.getOwner();
        // The applier runs after the display name, remark and avatar key writes. Any of those
        // fields that it also sets end up with the applier's value.
        if (name.isPresent()) {
            // Keep changes already made above
            changed = new ChatStateApplier((ContactLabels) name.get()).apply(target) || changed;
        }
        name = this.source.getSubject();
        if (name.isPresent() && !Objects.equal(target.getUsername(), name.get())) {
            target.setUsername((String) name.get());
            changed = true;
        }
        name = this.source.getLabel();
        if (name.isPresent() && !Objects.equal(name.get(), target.getSignature())) {
            target.setSignature((String) name.get());
            changed = true;
        }
        // Boolean fields are unboxed before comparing. For example, a present false against a
        // verified target clears the flag, while an absent value leaves it true.
        Optional verified = this.source.getEnabled();
        if (verified.isPresent() && ((Boolean) verified.get()).booleanValue() != target.isVerified()) {
            target.setVerified(((Boolean) verified.get()).booleanValue());
            changed = true;
        }
        Optional blocked = this.source.getMuted();
        if (blocked.isPresent() && ((Boolean) blocked.get()).booleanValue() != target.isBlocked()) {
            target.setBlocked(((Boolean) blocked.get()).booleanValue());
            changed = true;
        }
        Optional official = this.source.getFlag();
        if (official.isPresent() && ((Boolean) official.get()).booleanValue() != target.isOfficial()) {
            target.setOfficial(((Boolean) official.get()).booleanValue());
            changed = true;
        }
        name = this.source.getDescription();
        if (name.isPresent() && !Objects.equal(name.get(), target.getDescription())) {
            target.setPortrait((String) name.get());
            changed = true;
        }
        Optional hidden = this.source.getHidden();
        if (hidden.isPresent() && ((Boolean) hidden.get()).booleanValue() != target.isHidden()) {
            target.setHidden(((Boolean) hidden.get()).booleanValue());
            changed = true;
        }
        Optional tags = this.source.getAttachments();
        // The tag list is compared with Objects.equal and then stored as an ImmutableList, so a
        // present value must be of that type.
        if (tags.isPresent() && !Objects.equal(tags.get(), target.getTags())) {
            target.setTags((ImmutableList) tags.get());
            changed = true;
        }
        return changed;
    }
}
