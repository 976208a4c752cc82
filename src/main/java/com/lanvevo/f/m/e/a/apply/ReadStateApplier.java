/*
 * Merges a GeneralUpdate made of optional fields into a ChatProfile. Owner labels go through
 * ChatStateApplier when present, then name, label, subtitle and flag set display name, status
 * text, nickname and starred. Each absent optional leaves its profile field untouched, so a
 * partial update changes only what it carries. Returns whether anything changed.
 */
package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.f.o.a.c.c.a.updates.GeneralUpdate;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.model.settings.ContactLabels;

public final class ReadStateApplier implements ChangeApplier {
    private final GeneralUpdate source;

    public ReadStateApplier(GeneralUpdate source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        boolean changed = false;

        Optional<ContactLabels> contactLabelsOptional = source.getOwner();
        if (contactLabelsOptional.isPresent()) {
            // The delegate's result becomes the starting flag; without an owner the flag starts
            // false.
            changed = new ChatStateApplier(contactLabelsOptional.get()).apply(profile);
        }

        Optional<String> displayNameOpt = source.getName();
        if (displayNameOpt.isPresent()) {
            if (!Objects.equal(profile.getDisplayName(), displayNameOpt.get())) {
                profile.setDisplayName(displayNameOpt.get());
                changed = true;
            }
        }

        Optional<String> statusOptional = source.getLabel();
        if (statusOptional.isPresent()) {
            if (!Objects.equal(profile.getStatusText(), statusOptional.get())) {
                profile.setStatusText(statusOptional.get());
                changed = true;
            }
        }

        Optional<String> nicknameOpt = source.getSubtitle();
        // Presence and difference are checked in one condition, so an absent subtitle never clears
        // the nickname.
        if (nicknameOpt.isPresent() && !Objects.equal(profile.getNickname(), nicknameOpt.get())) {
            profile.setNickname(nicknameOpt.get());
            changed = true;
        }

        Optional<Boolean> starredOpt = source.getFlag();
        // For example, a flag present as true on a profile that is already starred makes no write
        // and reports no change.
        if (starredOpt.isPresent()) {
            if (starredOpt.get() != profile.isStarred()) {
                profile.setStarred(starredOpt.get());
                changed = true;
            }
        }


        return changed;
    }
}
