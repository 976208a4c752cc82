/*
 * Rewrites a ChatProfile from a media message item. Its profile goes through ChatStateApplier,
 * then name, pinned, blocked, handle, display name, description and media are copied without
 * skipping absent values. Owner labels set alias, remark and note when present; when the owner is
 * absent, those three are cleared to empty strings. The profile is also made visible, and the
 * result is true if the delegate or any write changed anything.
 */
package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel.MediaMessageItem;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.datamodel.NullTimedCount;

public final class MessageUpdater implements ChangeApplier {

    final MediaMessageItem source;

    public MessageUpdater(MediaMessageItem source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        // The delegate's result seeds the flag, so its change is reported even if every field
        // below matches.
        boolean result = new ChatStateApplier(source.getProfile()).apply(profile);
        if (!Objects.equal(source.getName(), profile.getStatusText())) {
            profile.setStatusText(source.getName());
            result = true;
        }
        if (source.isPinned() != profile.isPinned()) {
            profile.setPinned(source.isPinned());
            result = true;
        }
        // The source's blocked flag drives the profile's muted state.
        if (source.isBlocked() != profile.isMuted()) {
            profile.setMuted(source.isBlocked());
            result = true;
        }

        // The profile nickname starts empty, so an empty source nickname does not register as a
        // change.
        if (!Objects.equal(source.getHandle(), profile.getNickname())) {
            profile.setNickname(source.getHandle());
            result = true;
        }
        if (!Objects.equal(source.getDisplayName(), profile.getDisplayName())) {
            profile.setDisplayName(source.getDisplayName());
            result = true;
        }
        if (!Objects.equal(source.getDescription(), profile.getAvatarUrl())) {
            profile.setAvatarUrl(source.getDescription().orNull());
            result = true;
        }

        // Absent media is stored as the shared NullTimedCount instance rather than null.
        if (!Objects.equal(source.getMedia().orNull(), profile.getSettings())) {
            profile.setSettings(source.getMedia().or(NullTimedCount.getInstance()));
            result = true;
        }
        if (source.getOwner().isPresent()) {
            ContactLabels description = source.getOwner().get();
            if (!Objects.equal(description.contactId(), profile.getAlias())) {
                profile.setAlias(description.contactId());
                result = true;
            }
            if (!Objects.equal(description.displayName(), profile.getLocalRemark())) {
                profile.setRemark(description.displayName());
                result = true;
            }
            if (!Objects.equal(description.sortKey(), profile.getNote())) {
                profile.setNote(description.sortKey());
                result = true;
            }
        } else {
            // With no owner the three label fields are emptied. isEmpty is called on each of them,
            // so they must be non-null.
            if (!profile.getAlias().isEmpty()) {
                profile.setAlias("");
                result = true;
            }
            if (!profile.getLocalRemark().isEmpty()) {
                profile.setRemark("");
                result = true;
            }
            if (!profile.getNote().isEmpty()) {
                profile.setNote("");
                result = true;
            }
        }

        // Every call leaves the profile visible.
        if (!profile.isVisible()) {
            profile.setVisible(true);
            result = true;
        }

        return result;
    }
}
