/*
 * Brings a BotInfo in line with a BotContact and reports whether anything changed. update first
 * lets a ChatStateApplier apply the contact's user labels. It then compares each field pair, using
 * Guava's null-aware Objects.equal or a plain boolean comparison, and writes only the fields that
 * differ. The returned flag is true if the applier or any single field check changed the target,
 * so a false result means the target was left as it was.
 */
package com.lanvevo.f.m.e.a.update;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile.BotContact;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.sync.updater.Updater;

public final class AvatarSync implements Updater<BotInfo> {
    private final BotContact source;

    public AvatarSync(BotContact source) {
        this.source = source;
    }

    @Override
    public boolean update(BotInfo target) {
        // The applier's result seeds the flag, so a change made only by the applier is still
        // reported.
        boolean changed = new ChatStateApplier(this.source.getUser()).apply(target);
        if (!Objects.equal(this.source.getStatusText(), target.getUsername())) {
            target.setUsername(this.source.getStatusText());
            changed = true;
        }
        // The shown name is the labels' name ("unk"); the contact's display name slot holds "pt".
        if (!Objects.equal(this.source.getUser().contactId(), target.getDisplayName())) {
            target.setDisplayName(this.source.getUser().contactId());
            changed = true;
        }
        if (!Objects.equal(this.source.getGreeting(), target.getRemark())) {
            target.setRemark(this.source.getGreeting().orNull());
            changed = true;
        }
        if (!Objects.equal(this.source.getDisplayName(), target.getAvatarKey())) {
            target.setAvatarKey(this.source.getDisplayName());
            changed = true;
        }
        if (!Objects.equal(this.source.getEndpoint(), target.getSignature())) {
            target.setSignature(this.source.getEndpoint());
            changed = true;
        }
        if (this.source.isJoinable() != target.isVerified()) {
            target.setVerified(this.source.isJoinable());
            changed = true;
        }
        // Blocked is stored as the inverse of accepting messages. For example, acceptsMessages
        // false against a target that is not blocked sets blocked to true and reports a change.
        if (!this.source.isAcceptsMessages() != target.isBlocked()) {
            target.setBlocked(!this.source.isAcceptsMessages());
            changed = true;
        }
        if (this.source.isOfficial() != target.isOfficial()) {
            target.setOfficial(this.source.isOfficial());
            changed = true;
        }
        // An absent description becomes an empty string both in the comparison and in the stored
        // value.
        if (!Objects.equal(this.source.getNote().or(""), target.getDescription())) {
            target.setDescription(this.source.getNote().or(""));
            changed = true;
        }
        // Hidden is likewise the inverse of searchable: a searchable contact always ends up not
        // hidden.
        if (!this.source.isSearchable() != target.isHidden()) {
            target.setHidden(!this.source.isSearchable());
            changed = true;
        }
        if (!Objects.equal(this.source.getCommands(), target.getTags())) {
            target.setTags(this.source.getCommands());
            changed = true;
        }
        // The synced mark counts as a change only the first time. Once it is set, later calls no
        // longer report it.
        if (!target.isSynced()) {
            target.markSynced();
            changed = true;
        }
        return changed;
    }
}
