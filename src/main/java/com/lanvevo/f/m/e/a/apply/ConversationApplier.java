/*
 * Merges a ChatDetail into a ChatProfile, treating most source fields as optional; an absent field
 * leaves the profile's value as it is. Profile labels go through ChatStateApplier first, then
 * display name, tag, peer, mute, pin, remark and avatar are copied when they differ. A muted
 * detail resets the profile's settings. A read-only flag that is present and false resets defaults
 * instead of applying the location labels. Starred state is applied last, and the method returns
 * whether any step reported a change.
 */
package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.util.StringUtils;

public final class ConversationApplier  implements ChangeApplier {

    private final ChatDetail source;

    public ConversationApplier(ChatDetail source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        boolean changed = false;

        Optional<ContactLabels> contactLabelsOptional = source.getProfile();
        if (contactLabelsOptional.isPresent()) {
            // The delegate's result becomes the starting flag; when labels are absent the flag
            // stays false.
            changed = new ChatStateApplier(contactLabelsOptional.get()).apply(profile);
        }

        Optional<String> displayNameOpt = source.getDisplayName();
        if (displayNameOpt.isPresent()) {
            if (!Objects.equal(displayNameOpt.get(), profile.getDisplayName())) {
                profile.setDisplayName(displayNameOpt.get());
                changed = true;
            }
        }

        Optional<String> statusOptional = source.getTag();
        if (statusOptional.isPresent()) {
            if (!Objects.equal(statusOptional.get(), profile.getStatusText())) {
                profile.setStatusText(statusOptional.get());
                changed = true;
            }
        }

        Optional<TimedCount> botTypeOpt = source.getPeer();
        if (botTypeOpt.isPresent()) {
            if (!Objects.equal(botTypeOpt.get(), profile.getSettings())) {
                profile.setSettings(botTypeOpt.get());
                changed = true;
            }
        }

        Optional<Boolean> muteOpt = source.getMuted();
        if (muteOpt.isPresent()) {
            // The optional Boolean is unboxed and compared by value, so an equal mute state causes
            // no write.
            if (muteOpt.get() != profile.isMuted()) {
                profile.setMuted(muteOpt.get());
                changed = true;
            }
        }

        Optional<Boolean> pinOpt = source.getPinned();
        if (pinOpt.isPresent()) {
            if (pinOpt.get() != profile.isPinned()) {
                profile.setPinned(pinOpt.get());
                changed = true;
            }
        }


        if (source.getRemark().isPresent()) {
            if (!Objects.equal(source.getRemark().get(), profile.getNickname())) {
                // This line is reached only when the remark is present, so orNull here yields the
                // remark itself.
                profile.setNickname(source.getRemark().orNull());
                changed = true;
            }
        }
        if (source.getAvatarUrl().isPresent()) {
            if (!Objects.equal(source.getAvatarUrl(), profile.getAvatarUrl())) {
                profile.setAvatarUrl(source.getAvatarUrl().orNull());
                changed = true;
            }
        }

        // This runs after the peer copy above, so for a muted detail the reset replaces any
        // settings value just written. It also reports a change on every call where mute is true.
        if (muteOpt.or(false)) {
            profile.resetSettings();
            changed = true;
        }

        // Only an explicit false triggers the reset, and that reset counts as a change every time.
        // True or absent falls through to the location labels, and an absent location leaves
        // alias, remark and note alone.
        if (source.getReadOnly().isPresent() && !source.getReadOnly().get()) {
            profile.resetDefaults();
            changed = true;
        } else if (source.getLocation().isPresent()) {
            ContactLabels  contactLabels = source.getLocation().get();
            if (!StringUtils.equalsCaseSensitiveNullSafe(contactLabels.contactId(), profile.getAlias())) {
                profile.setAlias(contactLabels.contactId());
                changed = true;
            }
            if (!StringUtils.equalsCaseSensitiveNullSafe(contactLabels.displayName(), profile.getLocalRemark())) {
                profile.setRemark(contactLabels.displayName());
                changed = true;
            }
            if (!StringUtils.equalsCaseSensitiveNullSafe(contactLabels.sortKey(), profile.getNote())) {
                profile.setNote(contactLabels.sortKey());
                changed = true;
            }
        }

        // Starred is written after the reset above, so the reset cannot undo a present starred
        // value.
        Optional<Boolean> isStarredOptional = source.getStarred();
        if (isStarredOptional.isPresent()) {
            if (isStarredOptional.get() != profile.isStarred()) {
                profile.setStarred(isStarredOptional.get());
                changed = true;
            }
        }

        return changed;
    }
}
